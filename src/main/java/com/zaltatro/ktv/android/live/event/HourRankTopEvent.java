package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.live.enitity.LiveRankPlayer;

import java.util.List;

/**
 * The top players of the hour rank (at most three) and the rank's data type.
 */
public class HourRankTopEvent {
	public final List<LiveRankPlayer> players;
	public final int dataType;

	public HourRankTopEvent(List<LiveRankPlayer> players, int dataType) {
		this.players = players;
		this.dataType = dataType;
	}

	public List<LiveRankPlayer> getPlayers() {
		return players;
	}

	public int getDataType() {
		return dataType;
	}
}
