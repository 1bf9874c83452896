package com.zaltatro.ktv.android.video.helper;

import android.support.v4.app.FragmentActivity;

public class VideoRecordHelper {
	public static void startRecord(FragmentActivity arg0) {
	}

	public static int getRecordEntrySwitch() {
		return 0;
	}

	public static int getRecordSwitch() {
		return 0;
	}

	public static void startRecord(FragmentActivity arg0, int arg1, String arg2) {
	}
}
