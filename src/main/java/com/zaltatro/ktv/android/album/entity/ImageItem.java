package com.zaltatro.ktv.android.album.entity;

/**
 * An image of an item list: a local file (path) or an uploaded one (imageUrl).
 */
public class ImageItem {
	public String imageUrl;
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
