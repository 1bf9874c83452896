// Stand-in for the host app's com.zaltatro.common.player.manager.SimplePlayerListener (the host app is not part of this project).
package com.zaltatro.common.player.manager;

public interface SimplePlayerListener extends com.zaltatro.common.player.manager.PlayerListener {
	default void onPrepared() {
	}

	default void onStop() {
	}

	default void onPause() {
	}

	default void onError(int value, int value2) {
	}

	default void onInfo(int value, int value2) {
	}

	default void onInfoWithData(int value, int value2, java.lang.String text) {
	}

	default void onSeek() {
	}

	default void onStart() {
	}

	default void onBufferingUpdate(int value) {
	}

	default void onCompletion() {
	}

	default void onSeekComplete() {
	}
}
