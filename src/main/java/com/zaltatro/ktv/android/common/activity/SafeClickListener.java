/*
 * Passes a click to onSafeClick only when more than the interval, 500 ms by default, has elapsed
 * since the last passed click.
 */
package com.zaltatro.ktv.android.common.activity;

import android.view.View;

/**
 * 忽略间隔过短的重复点击
 */
public abstract class SafeClickListener implements View.OnClickListener {
	private long intervalMillis = 500;
	private long lastClickTime = 0;

	public SafeClickListener() {

	}
	
	public SafeClickListener(long minIntervalMillis) {
        this.intervalMillis = minIntervalMillis;
    }

    @Override
	public void onClick(View v) {
		long curClickTime = System.currentTimeMillis();
		// Rejected clicks leave lastClickTime alone; at 500 ms, clicks at 1000 and 1500 pass just
		// the first.
		if (curClickTime - lastClickTime > intervalMillis) {
			lastClickTime = curClickTime;
			onSafeClick(v);
		}
	}

	protected abstract void onSafeClick(View v);
}
