package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.ktv.android.discover.activity.MvpTomorrowListFragment;
import com.zaltatro.ktv.android.discover.adapter.MatchBestSongAdapter;

public class PlaySongHelper {
	public PlaySongHelper(MvpTomorrowListFragment arg0, MatchBestSongAdapter arg1) {
	}

	public void updatePlayState() {
	}

	public void playAll() {
	}
}
