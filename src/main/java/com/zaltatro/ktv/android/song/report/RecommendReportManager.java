package com.zaltatro.ktv.android.song.report;

import android.support.v4.app.FragmentActivity;

public class RecommendReportManager {
	public static void getInstance(FragmentActivity arg0) {
	}
}
