package com.zaltatro.ktv.android.playopus.event;

/**
 * Stops the opus player.
 */
public class PlayStopEvent {
}
