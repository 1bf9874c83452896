package com.zaltatro.ktv.android.song.delegates;

/**
 * Told about the song preview that plays: the song id and hash, and for a state change the error
 * code and where the command came from. As a PlaySongCallback it takes the calls of
 * PlaySongViewDelegate.
 */
public interface PlayStateListener extends PlaySongCallback {
	void onPlayStart(int songId, String songHash);

	void onPlayStop(int songId, String songHash);

	void onPlayComplete(int songId, String songHash);

	void onPlayError(int songId, String songHash);

	void onPlayStateChanged(int songId, String songHash, int errorCode, int cmdFrom);

	@Override
	default void onPlay(int songId, String songHash) {
		onPlayStart(songId, songHash);
	}

	@Override
	default void onStop(int songId, String songHash) {
		onPlayStop(songId, songHash);
	}

	@Override
	default void onComplete(int songId, String songHash) {
		onPlayComplete(songId, songHash);
	}

	@Override
	default void onError(int songId, String songHash) {
		onPlayError(songId, songHash);
	}

	@Override
	default void onProgress(int songId, String songHash, int position, int duration) {
	}
}
