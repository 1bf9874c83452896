package com.zaltatro.ktv.android.song.activity;

import com.zaltatro.ktv.android.song.helper.SongListHelper;

/**
 * A song page that lends its recommendation helper to the lists inside it.
 */
public interface SongHelperProvider {
	SongListHelper getSongHelper();
}
