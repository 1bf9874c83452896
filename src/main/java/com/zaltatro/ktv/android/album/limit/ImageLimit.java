package com.zaltatro.ktv.android.album.limit;

import android.support.v4.app.FragmentActivity;

public class ImageLimit {
	public static boolean check(int arg0) {
		return false;
	}

	public static void showLimit(FragmentActivity arg0, int arg1) {
	}
}
