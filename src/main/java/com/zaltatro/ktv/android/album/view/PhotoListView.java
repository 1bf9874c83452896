package com.zaltatro.ktv.android.album.view;

public class PhotoListView {
	public Object getContext() {
		return null;
	}
}
