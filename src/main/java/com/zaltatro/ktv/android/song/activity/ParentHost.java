package com.zaltatro.ktv.android.song.activity;

import com.zaltatro.ktv.android.live.delegate.AnchorSongDelegate;

/**
 * A parent page that lends its live room song helper to the pages inside it.
 */
public interface ParentHost {
	AnchorSongDelegate getSongHelper();
}
