package com.zaltatro.ktv.android.playopus.event;

/**
 * Asks the opus player to play.
 */
public class OpusPlayEvent {
}
