package com.zaltatro.ktv.android.match.event;

/**
 * Posted when a judge song starts downloading, so play statistics restart.
 */
public class DownloadMusicEvent {
}
