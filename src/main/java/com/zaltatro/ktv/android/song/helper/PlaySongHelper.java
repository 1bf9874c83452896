package com.zaltatro.ktv.android.song.helper;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

/**
 * Plays the songs of a best-song list, all of them or from a row, and marks the one that plays.
 */
public class PlaySongHelper extends SongPlayHelper {
	public PlaySongHelper(Fragment fragment, BaseAdapter adapter) {
		super(fragment, adapter);
	}

	public void playAll() {
		playAt(0);
	}

	public void updatePlayState() {
		refresh();
	}
}
