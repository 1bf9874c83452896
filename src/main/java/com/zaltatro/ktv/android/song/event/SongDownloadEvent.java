package com.zaltatro.ktv.android.song.event;

/**
 * Starts the KTV app download.
 */
public class SongDownloadEvent {
}
