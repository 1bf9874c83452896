package com.zaltatro.ktv.android.playopus.event;

/**
 * Shows the song hint on the bottom bar.
 */
public class ShowSongHintEvent {
}
