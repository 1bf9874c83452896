package com.zaltatro.ktv.android.album.view;

public class AlbumPhotosView {
	public Object getContext() {
		return null;
	}
}
