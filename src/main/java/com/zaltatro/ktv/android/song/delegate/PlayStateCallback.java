package com.zaltatro.ktv.android.song.delegate;

/**
 * Told how the song preview plays. A list implements only the calls it shows, so every call does
 * nothing by default.
 */
public interface PlayStateCallback {
	default void onPlay(int songId) {
	}

	default void onPause(int songId) {
	}

	default void onStop(int songId) {
	}

	default void onBuffer(int songId) {
	}

	default void onBuffering(int songId, int progress, int duration) {
	}

	default void onPlayingSongChanged(int songId) {
	}

	default void onPlayStateChanged(int songId, int cause, int playState) {
	}

	default void onAskStop(int songId) {
	}

	default void onPlayError(int songId) {
	}

	default void onPlayCompleted(int songId) {
	}
}
