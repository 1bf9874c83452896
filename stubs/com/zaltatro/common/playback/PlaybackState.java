// Stand-in for the host app's com.zaltatro.common.playback.PlaybackState (the host app is not part of this project).
package com.zaltatro.common.playback;

public class PlaybackState {
	public PlaybackState() {
	}

	public static com.zaltatro.common.playback.PlaybackState getInstance() {
		return INSTANCE;
	}

	public int getState() {
		return 0;
	}

	private static final PlaybackState INSTANCE = new PlaybackState();
}
