package com.zaltatro.ktv.android.video.provider;

public class VideoPageProvider {
	public Object getFragment(int arg0) {
		return null;
	}

	public int getPageCount() {
		return 0;
	}
}
