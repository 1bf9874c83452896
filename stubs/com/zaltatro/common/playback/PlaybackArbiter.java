// Stand-in for the host app's com.zaltatro.common.playback.PlaybackArbiter (the host app is not part of this project).
package com.zaltatro.common.playback;

public class PlaybackArbiter {
	public PlaybackArbiter() {
	}

	public static com.zaltatro.common.playback.PlaybackArbiter getInstance() {
		return INSTANCE;
	}

	public void acquire(com.zaltatro.common.player.recorder.BaseRecorderManager baseRecorderManager) {
	}

	public void acquireExclusive(com.zaltatro.common.player.recorder.BaseRecorderManager baseRecorderManager) {
	}

	public void release(com.zaltatro.common.player.recorder.BaseRecorderManager baseRecorderManager) {
	}

	private static final PlaybackArbiter INSTANCE = new PlaybackArbiter();
}
