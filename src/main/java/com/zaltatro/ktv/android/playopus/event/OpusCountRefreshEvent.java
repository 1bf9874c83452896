/*
 * Carries an opus's new praise count and whether it is praised, together with the owner's id. All
 * four fields are filled by the single constructor.
 */
package com.zaltatro.ktv.android.playopus.event;

/**
 * Praise count of an opus changed.
 */
public class OpusCountRefreshEvent {
	public long playerId;
	public long opusId;
	public int praiseNum;
	public boolean hasPraise;

	public OpusCountRefreshEvent(long playerId, long opusId, int praiseNum, boolean hasPraise) {
		this.playerId = playerId;
		this.opusId = opusId;
		this.praiseNum = praiseNum;
		this.hasPraise = hasPraise;
	}
}
