package com.zaltatro.ktv.android.song.helper;

public class PageHelper {
	private DetailHelper detailHelper;

	public void setDetailHelper(DetailHelper arg0) {
		this.detailHelper = arg0;
	}

	public void reload() {
	}

	public void onConfigChanged() {
	}
}
