package com.zaltatro.ktv.android.record.listener;

/**
 * Told when the engine asks the page to stop playing.
 */
public interface PlayerStopListener {

	void onPlayerAskStop();
}
