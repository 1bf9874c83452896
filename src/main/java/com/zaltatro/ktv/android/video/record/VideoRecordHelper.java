package com.zaltatro.ktv.android.video.record;

import android.support.v4.app.FragmentActivity;

public class VideoRecordHelper {
	public static void start(FragmentActivity arg0) {
	}

	public static int getRecordMode() {
		return 0;
	}

	public static int getRecordSwitch() {
		return 0;
	}

	public static void startRecord(FragmentActivity arg0) {
	}
}
