package com.zaltatro.ktv.helper;

/**
 * Logs a subscription error; see {@link com.zaltatro.ktv.action.DefaultErrorAction}.
 */
public class DefaultErrorAction extends com.zaltatro.ktv.action.DefaultErrorAction {
}
