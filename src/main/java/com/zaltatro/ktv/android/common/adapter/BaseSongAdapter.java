package com.zaltatro.ktv.android.common.adapter;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * A song list adapter under the name these lists use; see {@link SongAdapter}.
 */
public abstract class BaseSongAdapter<T> extends SongAdapter<T> {

	public BaseSongAdapter(KtvBaseFragment fragment) {
		super(fragment);
	}
}
