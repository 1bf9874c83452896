package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.opus.OpusAppendInfo;

/**
 * Extra info of the opus was loaded.
 */
public class OpusAppendEvent {
	public OpusAppendInfo appendInfo;

	public OpusAppendEvent(OpusAppendInfo appendInfo) {
		this.appendInfo = appendInfo;
	}
}
