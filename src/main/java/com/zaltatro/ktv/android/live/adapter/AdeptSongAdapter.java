package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;

/**
 * Rows of the songs an anchor is ready to sing, as the viewers see them.
 */
public class AdeptSongAdapter extends AnchorAdeptAdapter {

	public AdeptSongAdapter(Context context) {
		super(context, 1);
	}
}
