package com.zaltatro.ktv.android.record.listener;

/**
 * Player state changes of a record or trim page.
 */
public interface RecordStateListener {

	void onPlayerPrepared();

	void onPlaybackCompleted();

	void onPlayerIdle();
}
