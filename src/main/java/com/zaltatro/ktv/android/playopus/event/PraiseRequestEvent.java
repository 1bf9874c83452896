package com.zaltatro.ktv.android.playopus.event;

/**
 * Asks the bottom bar to praise the opus.
 */
public class PraiseRequestEvent {
}
