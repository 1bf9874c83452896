package com.zaltatro.ktv.android.song.helper;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

/**
 * Plays the opus chosen in a ranking list and keeps the list's marks up to date.
 */
public class SongSelectHelper extends SongPlayHelper {
	public SongSelectHelper(Fragment fragment, BaseAdapter adapter) {
		super(fragment, adapter);
	}

	public void selectPosition(int position) {
		playAt(position);
	}

	public void refreshState() {
		refresh();
	}
}
