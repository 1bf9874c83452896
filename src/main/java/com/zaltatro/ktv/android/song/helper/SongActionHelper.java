package com.zaltatro.ktv.android.song.helper;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

/**
 * Plays the opuses of a contribution list and marks the one that plays.
 */
public class SongActionHelper extends SongPlayHelper {
	public SongActionHelper(Fragment fragment, BaseAdapter adapter) {
		super(fragment, adapter);
	}
}
