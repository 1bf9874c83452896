package com.zaltatro.ktv.target;

/**
 * Logs a subscription error; see {@link com.zaltatro.ktv.action.DefaultErrorAction}.
 */
public class LoadErrorAction extends com.zaltatro.ktv.action.DefaultErrorAction {
}
