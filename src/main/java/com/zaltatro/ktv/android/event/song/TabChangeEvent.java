/*
 * Pairs a long data id with an int type, both public fields.
 */
package com.zaltatro.ktv.android.event.song;

public class TabChangeEvent {
	public long dataId;
	public int type;

	public TabChangeEvent() {
	}

	public TabChangeEvent(long dataId, int type) {
		this.dataId = dataId;
		this.type = type;
	}
}
