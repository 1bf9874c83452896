package com.zaltatro.ktv.android.album.model;

public class AlbumImage {
	public String imageUrl;

	private int selectIndex;
	private String path;

	public void setSelectIndex(int arg0) {
		this.selectIndex = arg0;
	}

	public boolean getPath() {
		return false;
	}

	public void setPath(String arg0) {
		this.path = arg0;
	}
}
