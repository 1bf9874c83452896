/*
 * Pairs a list of rank players with an integer rank type, both public and set by the constructor.
 */
package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.common.event.BaseRequest;
import com.zaltatro.ktv.android.live.enitity.LiveRankPlayer;

import java.util.List;

public class LiveRankEvent extends BaseRequest {
	public List<LiveRankPlayer> players = null;
	/**
	 * The default of 1 is always replaced by the type passed to the constructor.
	 */
	public int rankType=1;
	public LiveRankEvent(List<LiveRankPlayer> players, int type){
		this.players = players;
		this.rankType = type;
	}
}
