package com.zaltatro.ktv.android.common.callback;

/**
 * Told when a screen has finished loading its data (whether it succeeded or not).
 */
public interface DataLoadListener {

	void onLoadFinished();
}
