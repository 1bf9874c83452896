package com.zaltatro.ktv.android.song.helper;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

/**
 * Plays the opuses of the "guess you like" list and marks the one that plays.
 */
public class GuestULikeHelper extends SongPlayHelper {
	public GuestULikeHelper(Fragment fragment, BaseAdapter adapter) {
		super(fragment, adapter);
	}
}
