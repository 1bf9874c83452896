package com.zaltatro.ktv.android.common.SysWidgetOveride;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for pages that take their own touch gestures (zoomable photos): a touch event that
 * the pager cannot follow (e.g. a pointer index gone during a pinch) is dropped instead of
 * crashing.
 */
public class KtvViewPager extends ViewPager {

	public KtvViewPager(Context context) {
		super(context);
	}

	public KtvViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
