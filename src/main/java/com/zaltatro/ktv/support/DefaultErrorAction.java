package com.zaltatro.ktv.support;

/**
 * Logs a subscription error; see {@link com.zaltatro.ktv.action.DefaultErrorAction}.
 */
public class DefaultErrorAction extends com.zaltatro.ktv.action.DefaultErrorAction {
}
