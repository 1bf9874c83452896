package com.zaltatro.ktv.module;

/**
 * A message helper of the module the host is handed (the chat helper).
 */
public abstract class BaseKtvHelper {
}
