package com.zaltatro.ktv.rxutil;

/**
 * Logs a subscription error; see {@link com.zaltatro.ktv.action.DefaultErrorAction}.
 */
public class DefaultErrorAction extends com.zaltatro.ktv.action.DefaultErrorAction {
}
