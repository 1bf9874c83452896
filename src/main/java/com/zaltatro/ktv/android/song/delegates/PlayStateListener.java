package com.zaltatro.ktv.android.song.delegates;

import com.zaltatro.ktv.android.song.delegate.PlaySongDelegate;
import com.zaltatro.ktv.android.song.delegate.PlayStateCallback;

/**
 * Told about the song preview that plays: the song id and hash, and for a state change the error
 * code and where the command came from. As a PlayStateCallback it takes the calls of
 * PlaySongViewDelegate, whose states PlaySongDelegate posts (1 prepared, 2 completed, 3 error,
 * 6 stopped); the hash is the one PlaySongDelegate plays.
 */
public interface PlayStateListener extends PlayStateCallback {
	void onPlayStart(int songId, String songHash);

	void onPlayStop(int songId, String songHash);

	void onPlayComplete(int songId, String songHash);

	void onPlayError(int songId, String songHash);

	void onPlayStateChanged(int songId, String songHash, int errorCode, int cmdFrom);

	@Override
	default void onPlay(int songId) {
		onPlayStart(songId, PlaySongDelegate.getInstance(null).getSongHash());
	}

	@Override
	default void onBuffer(int songId) {
		onPlayStop(songId, PlaySongDelegate.getInstance(null).getSongHash());
	}

	@Override
	default void onPause(int songId) {
		onPlayComplete(songId, PlaySongDelegate.getInstance(null).getSongHash());
	}

	@Override
	default void onStop(int songId) {
		onPlayError(songId, PlaySongDelegate.getInstance(null).getSongHash());
	}
}
