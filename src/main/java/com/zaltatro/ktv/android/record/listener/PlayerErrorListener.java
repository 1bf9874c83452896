package com.zaltatro.ktv.android.record.listener;

/**
 * Told when the player fails; errcode is the module's error, originErrorCode the engine's.
 */
public interface PlayerErrorListener {

	void onPlayerError(int errcode, int originErrorCode);
}
