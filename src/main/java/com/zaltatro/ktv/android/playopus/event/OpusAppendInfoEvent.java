/*
 * Event carrying one OpusAppendInfo object, which the constructor stores in a public field for
 * receivers.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class OpusAppendInfoEvent extends BaseEvent {
	public OpusAppendInfo appendInfo;

	public OpusAppendInfoEvent(OpusAppendInfo appendInfo) {
		this.appendInfo = appendInfo;
	}
}
