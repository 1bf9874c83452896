package com.zaltatro.ktv.android.song.delegates;

/**
 * Told about the song preview that plays: the song id and hash, and for a state change the error
 * code and where the command came from.
 */
public interface PlayStateListener {
	void onPlayStart(int songId, String songHash);

	void onPlayStop(int songId, String songHash);

	void onPlayComplete(int songId, String songHash);

	void onPlayError(int songId, String songHash);

	void onPlayStateChanged(int songId, String songHash, int errorCode, int cmdFrom);
}
