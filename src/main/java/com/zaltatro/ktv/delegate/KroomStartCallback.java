package com.zaltatro.ktv.delegate;

/**
 * Error end of a plugin load that would have opened a KTV room: logged, no room opens.
 */
public class KroomStartCallback extends com.zaltatro.ktv.action.DefaultErrorAction {
}
