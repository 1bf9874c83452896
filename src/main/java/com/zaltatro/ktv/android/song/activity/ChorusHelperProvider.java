package com.zaltatro.ktv.android.song.activity;

public interface ChorusHelperProvider {
	public static void getAppGuideHelper() {
	}

	public static Object getChorusHelper() {
		return null;
	}
}
