package com.zaltatro.ktv.android.playopus.event;

/**
 * Asks the bottom bar to share the opus.
 */
public class ShareRequestEvent {
}
