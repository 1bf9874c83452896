package com.zaltatro.ktv.android.song.event;

/**
 * Local songs changed, lists reload.
 */
public class RefreshSongsEvent {
}
