// Stand-in for the host app's com.zaltatro.common.player.state.PlayStateAdapter (the host app is not part of this project).
package com.zaltatro.common.player.state;

public class PlayStateAdapter implements com.zaltatro.common.player.state.PlayStateListener {
	public PlayStateAdapter() {
	}

	public void onBufferingStart() {
	}

	public void onBufferingEnd() {
	}

	public void onBufferPercent(int value) {
	}

	public void onPlay() {
	}

	public void onCompletion() {
	}

	public void onSeekCompleted() {
	}

	public void onError(int value, int value2) {
	}

	public void onPause() {
	}

	public void onPrepared() {
	}
}
