/*
 * Holds a download row's index and type behind two read-only getters.
 */
package com.zaltatro.ktv.android.song.entity;

public class DownloadItem {
	private int index;
	private int type;

	public int getIndex() {
		return index;
	}

	public int getType() {
		return type;
	}
}
