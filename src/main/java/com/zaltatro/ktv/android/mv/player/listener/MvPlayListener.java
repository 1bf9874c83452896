package com.zaltatro.ktv.android.mv.player.listener;

/**
 * Play events of the MV player.
 */
public interface MvPlayListener {
	void onBufferingStart();

	void onBufferingEnd();

	void onPrepared();

	void onPlayStart();

	void onPlayPause();

	void onError(int what, int extra);

	void onCompletion();

	void onStop();
}
