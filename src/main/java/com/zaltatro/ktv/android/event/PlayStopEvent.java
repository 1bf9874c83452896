package com.zaltatro.ktv.android.event;

/**
 * Posted on the EventBus when a KTV player service stopped playing.
 */
public class PlayStopEvent {
}
