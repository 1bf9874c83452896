/*
 * Adds nothing to LiveRankAdapter; it passes the context, the player list and the fragment
 * straight to its constructor.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.android.live.enitity.LiveRankPlayer;

import java.util.List;

/**
 * Rows of the hour rank dialog.
 */
public class RankAdapter extends LiveRankAdapter {

	public RankAdapter(Context context, List<LiveRankPlayer> players, AbsFrameworkFragment fragment) {
		super(context, players, fragment);
	}
}
