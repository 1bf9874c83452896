package com.zaltatro.ktv.module;

/**
 * Logs a subscription error; see {@link com.zaltatro.ktv.action.DefaultErrorAction}.
 */
public class ModuleErrorAction extends com.zaltatro.ktv.action.DefaultErrorAction {
}
