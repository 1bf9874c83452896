package com.zaltatro.ktv.android.playopus.event;

/**
 * Praise state of the opus changed.
 */
public class PraiseChangedEvent {
	public boolean praised;
	public long opusId;

	public PraiseChangedEvent(boolean praised) {
		this.praised = praised;
	}

	public PraiseChangedEvent(long opusId, boolean praised) {
		this.opusId = opusId;
		this.praised = praised;
	}

	/** The owner of the opus and its praise count after the change (-1: not known). */
	public int playerId;
	public int praiseNum = -1;

	public PraiseChangedEvent(int playerId, long opusId, int praiseNum, boolean praised) {
		this(opusId, praised);
		this.playerId = playerId;
		this.praiseNum = praiseNum;
	}
}
