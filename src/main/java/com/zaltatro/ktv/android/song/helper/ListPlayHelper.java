package com.zaltatro.ktv.android.song.helper;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

/**
 * Marks in a list the opus the global player is playing, and redraws the list when that changes.
 */
public class ListPlayHelper extends RankingPlayPresenter {
	public ListPlayHelper(Fragment fragment, BaseAdapter adapter) {
		super(fragment, adapter);
	}
}
