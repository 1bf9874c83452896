package com.zaltatro.ktv.android.playopus.event;

/**
 * Asks the opus page to download the opus.
 */
public class DownloadOpusEvent {
}
