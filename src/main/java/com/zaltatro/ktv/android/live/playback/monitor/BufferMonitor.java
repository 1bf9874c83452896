package com.zaltatro.ktv.android.live.playback.monitor;

/**
 * The stall counter of the live player, with the player's callback names: a stall starts when the
 * buffer runs low and ends when it is full again; the recorder reports a measured stall (ms) on its
 * own.
 */
public class BufferMonitor extends com.zaltatro.ktv.android.live.buffer.BufferMonitor {

	public void onBufferStart() {
		startBuffer();
	}

	public void onBufferFinish(int errorType) {
		stopBuffer(errorType);
	}

	public void onRecordInfo(long time, int errorType) {
		addBufferTime(time, errorType);
	}
}
