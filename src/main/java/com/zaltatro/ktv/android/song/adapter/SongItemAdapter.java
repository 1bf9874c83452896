package com.zaltatro.ktv.android.song.adapter;

import com.zaltatro.ktv.android.song.entity.OpusItem;

import java.util.List;

/**
 * A list of opuses the user can order songs from.
 */
public interface SongItemAdapter {
	List<OpusItem> getSongEntities();

	void notifyChanged(int position);

	boolean hasNoItems();
}
