package com.zaltatro.ktv.android.video.sv;

public class VideoRecordHelper {
	public static boolean getRecordSwitch() {
		return false;
	}

	public static void openTopicPage(int arg0, int arg1) {
	}
}
