package com.zaltatro.ktv.android.song.event;

/**
 * Opens the KTV app.
 */
public class OpenKtvAppEvent {
}
