package com.zaltatro.ktv.android.playopus.event;

/**
 * Opens the sing page for the song of the opus.
 */
public class OpenSingEvent {
}
