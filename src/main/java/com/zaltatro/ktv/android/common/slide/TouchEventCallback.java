/*
 * Receives each touch event the swipe layout gets, before its gesture checks.
 */
package com.zaltatro.ktv.android.common.slide;

import android.view.MotionEvent;

public interface TouchEventCallback {
	/** 触摸事件通过此回调传出 */
	void dispatchTouch(MotionEvent ev);
}
