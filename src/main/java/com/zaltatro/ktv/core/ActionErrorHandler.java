package com.zaltatro.ktv.core;

/**
 * Logs a subscription error; see {@link com.zaltatro.ktv.action.DefaultErrorAction}.
 */
public class ActionErrorHandler extends com.zaltatro.ktv.action.DefaultErrorAction {
}
