package com.zaltatro.ktv.android.song.helper;

import android.view.View;
import com.zaltatro.ktv.android.song.activity.CoverOpusFragment;
import com.zaltatro.ktv.android.song.activity.CoverPageSongDetailFragment;

public class ShareHelper {
	public ShareHelper(CoverOpusFragment arg0) {
	}

	public ShareHelper(CoverPageSongDetailFragment arg0) {
	}

	public void initView(View arg0) {
	}
}
