/*
 * Carries one of the three download states below. The constructor stores any int as given, without
 * checking it.
 */
package com.zaltatro.ktv.android.playopus.event;

/**
 * State of an opus download.
 */
public class DownloadStateEvent {
	public static final int DOWNLOAD_START = 1;
	public static final int DOWNLOAD_FINISH = 2;
	public static final int DOWNLOAD_FAIL = 3;

	public int state;

	public DownloadStateEvent(int state) {
		this.state = state;
	}
}
