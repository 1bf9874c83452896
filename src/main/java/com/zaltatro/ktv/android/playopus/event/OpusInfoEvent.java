package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.opus.OpusAppendInfo;

/**
 * Extra info of the opus was loaded.
 */
public class OpusInfoEvent {
	public OpusAppendInfo appendInfo;

	public OpusInfoEvent(OpusAppendInfo appendInfo) {
		this.appendInfo = appendInfo;
	}
}
