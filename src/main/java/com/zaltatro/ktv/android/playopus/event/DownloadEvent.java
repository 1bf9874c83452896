package com.zaltatro.ktv.android.playopus.event;

/**
 * The download entry of the opus menu was tapped.
 */
public class DownloadEvent {
}
