/*
 * Reports when list scrolling crosses a speed limit, measured as first-visible-item changes per
 * millisecond, and calls onSpeedStateChanged only when the state changes; entering idle always
 * reports SPEED_STATE_OK.
 */
package com.zaltatro.ktv.android.common.widget;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public abstract class OnSpeedSurpportScrollListener implements AbsListView.OnScrollListener {
	
	public static final int SPEED_STATE_OK = 2;
	public static final int SPEED_STATE_TOO_FAST = 1;
	
	/**
	 * 0.01 items per millisecond, which is 10 items per second.
	 */
	private static final float SPEED_10_PER_SEC = 0.01f;
	
	private float mSpeedLimmit = SPEED_10_PER_SEC;
	/**
	 * -1 matches neither state, so the first computed state is always reported.
	 */
	private int mLastSpeedState = -1;
	private long mTimeStamp = System.currentTimeMillis();
	private int mLastFisrtVisibleItem = 0;
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			if(mLastSpeedState != SPEED_STATE_OK){
				onSpeedStateChanged(SPEED_STATE_OK);
				mLastSpeedState = SPEED_STATE_OK;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		long currentTimeStamp = System.currentTimeMillis();
		// Samples are taken only when time has advanced and the first visible item has moved;
		// otherwise the old timestamp and position are kept, so the next sample spans the longer
		// interval.
		if(currentTimeStamp > mTimeStamp && firstVisibleItem != mLastFisrtVisibleItem){
			int speedState = 1;
			// The denominator is negative, but abs removes the sign. Example: moving 3 items in
			// 200 ms gives 0.015, too fast; moving 1 item in 200 ms gives 0.005, OK.
			if(Math.abs((float)(firstVisibleItem - mLastFisrtVisibleItem)/(mTimeStamp - currentTimeStamp)) >= mSpeedLimmit ){
				speedState = SPEED_STATE_TOO_FAST;
			}else{
				speedState = SPEED_STATE_OK;
			}
			if(speedState != mLastSpeedState){
				onSpeedStateChanged(speedState);
				// Only changes are reported; the idle path above also updates this field.
				mLastSpeedState = speedState;
			}
			mTimeStamp = currentTimeStamp;
			mLastFisrtVisibleItem = firstVisibleItem;
		}
	}
	
	/**
	 * Called when the scroll speed state changes.
	 * 
	 * @param state
	 *            SPEED_STATE_OK or SPEED_STATE_TOO_FAST
	 */
	public abstract void onSpeedStateChanged(int state);

}
