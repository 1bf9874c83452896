package com.zaltatro.ktv.android.common.refresh;

/**
 * Told by a tab when the reload its container asked for has finished.
 */
public interface RefreshCallback {
	void onRefreshFinished();
}
