package com.zaltatro.ktv.android.album.util;

public class ImageLimit {
	public static boolean canSelectMore(int arg0) {
		return false;
	}
}
