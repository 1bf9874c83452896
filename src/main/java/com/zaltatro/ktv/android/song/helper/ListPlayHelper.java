package com.zaltatro.ktv.android.song.helper;

public class ListPlayHelper {
	public void refreshPlayState() {
	}
}
