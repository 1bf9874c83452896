package com.zaltatro.ktv.android.video.helper;

import android.support.v4.app.FragmentActivity;

public class VideoRecordHelper {
	public static void startRecord(FragmentActivity arg0) {
	}

	public static boolean getRecordEntrySwitch() {
		return false;
	}

	public static boolean getRecordSwitch() {
		return false;
	}

	public static void startRecord(FragmentActivity arg0, int arg1, String arg2) {
	}
}
