package com.zaltatro.ktv.android.video.record;

import android.content.Context;

/**
 * Opens the short video recording from the video and zone pages.
 */
public class VideoRecordHelper extends com.zaltatro.ktv.android.video.helper.VideoRecordHelper {
	/**
	 * The recording mode; 1 when recording is available.
	 */
	public static int getRecordMode() {
		return getRecordSwitch();
	}

	public static void start(Context context) {
		startRecord(context);
	}
}
