package com.zaltatro.ktv.android.song.delegate;

import android.view.View;
import com.zaltatro.ktv.android.song.activity.CoverPageSongDetailFragment;

public class SongDetailRequest {
	public SongDetailRequest(CoverPageSongDetailFragment arg0, String arg1, int arg2) {
	}

	public void bindView(View arg0) {
	}

	public void load(int arg0) {
	}
}
