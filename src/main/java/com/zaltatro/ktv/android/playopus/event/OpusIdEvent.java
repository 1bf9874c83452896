/*
 * Event carrying a work's id as a long, set by the single constructor.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class OpusIdEvent extends BaseEvent {

	/** 作品ID **/
	public long opusId;

	/**
	 * @param opusId
	 *            需要播放的作品ID
	 */
	public OpusIdEvent(long opusId) {
		this.opusId = opusId;
	}

}
