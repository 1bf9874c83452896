package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;

/**
 * Rows of the songs a viewer asked the anchor for.
 */
public class GuestSongListAdapter extends GuestHadSelectedAdapter {

	public GuestSongListAdapter(Context context) {
		super(context);
	}
}
