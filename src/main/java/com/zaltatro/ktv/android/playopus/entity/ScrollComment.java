package com.zaltatro.ktv.android.playopus.entity;

public class ScrollComment {
	public String getText() {
		return null;
	}

	public String getImageUrl() {
		return null;
	}
}
