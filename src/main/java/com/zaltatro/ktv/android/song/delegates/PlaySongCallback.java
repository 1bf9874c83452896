package com.zaltatro.ktv.android.song.delegates;

/**
 * Told by PlaySongViewDelegate how the song preview plays.
 */
public interface PlaySongCallback {
	void onPlay(int songId, String songHash);

	void onStop(int songId, String songHash);

	void onComplete(int songId, String songHash);

	void onError(int songId, String songHash);

	void onProgress(int songId, String songHash, int position, int duration);
}
