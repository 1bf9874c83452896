package com.zaltatro.ktv.android.video.sv;

public class VideoRecordHelper {
	public static int getRecordSwitch() {
		return 0;
	}

	public static void openTopicPage(int arg0, int arg1) {
	}
}
