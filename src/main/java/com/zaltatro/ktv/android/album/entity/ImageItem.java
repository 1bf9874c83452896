package com.zaltatro.ktv.android.album.entity;

public class ImageItem {
	public String imageUrl;

	public boolean getPath() {
		return false;
	}
}
