package com.zaltatro.ktv.android.common.slide;

import android.view.MotionEvent;

/**
 * Receives each touch event the swipe layout intercepts or handles.
 */
public interface TouchEventListener {
	void onTouchEvent(MotionEvent event);
}
