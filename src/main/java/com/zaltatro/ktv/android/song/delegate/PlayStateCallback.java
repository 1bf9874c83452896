package com.zaltatro.ktv.android.song.delegate;

public interface PlayStateCallback {
	void onPlay(int arg0);

	void onPause(int arg0);

	void onStop(int arg0);

	void onBuffer(int arg0);

	void onBuffering(int arg0, int arg1, int arg2);
}
