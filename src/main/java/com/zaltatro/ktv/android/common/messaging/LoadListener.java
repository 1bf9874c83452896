package com.zaltatro.ktv.android.common.messaging;

/**
 * Told when a load has finished, whatever its outcome.
 */
public interface LoadListener {

	void onLoadFinished();
}
