package com.zaltatro.ktv.android.playopus.event;

/**
 * Fans rank loading finished (hasData false when nothing to show).
 */
public class FansRankLoadingEvent {
	public boolean finished;
	public boolean hasData;

	public FansRankLoadingEvent(boolean finished, boolean hasData) {
		this.finished = finished;
		this.hasData = hasData;
	}
}
