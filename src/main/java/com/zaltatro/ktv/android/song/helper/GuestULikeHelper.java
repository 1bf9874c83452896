package com.zaltatro.ktv.android.song.helper;

public class GuestULikeHelper {
	public void refresh() {
	}
}
