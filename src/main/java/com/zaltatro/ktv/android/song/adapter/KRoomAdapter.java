package com.zaltatro.ktv.android.song.adapter;

import com.zaltatro.ktv.android.song.activity.SearchAllResultFragment;

public class KRoomAdapter {
	public KRoomAdapter(SearchAllResultFragment arg0) {
	}

	private int fromType;
	private String keyword;

	public void setFromType(int arg0) {
		this.fromType = arg0;
	}

	public void setKeyword(String arg0) {
		this.keyword = arg0;
	}
}
