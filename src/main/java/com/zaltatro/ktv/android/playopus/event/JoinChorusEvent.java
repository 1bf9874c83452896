package com.zaltatro.ktv.android.playopus.event;

/**
 * The join chorus entry of the opus menu was tapped.
 */
public class JoinChorusEvent {
}
