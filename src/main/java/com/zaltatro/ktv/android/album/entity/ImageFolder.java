package com.zaltatro.ktv.android.album.entity;

public class ImageFolder {
	public String getCoverPath() {
		return null;
	}

	public String getName() {
		return null;
	}

	public int getCount() {
		return 0;
	}
}
