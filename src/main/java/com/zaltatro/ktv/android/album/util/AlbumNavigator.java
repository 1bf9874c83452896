package com.zaltatro.ktv.android.album.util;

public class AlbumNavigator {
	public static boolean canSelectMore(int arg0) {
		return false;
	}

	public static boolean isAllowed(int arg0) {
		return false;
	}
}
