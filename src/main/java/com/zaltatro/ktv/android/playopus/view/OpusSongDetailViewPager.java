/*
 * Extends ViewPager so that swipe paging can be turned off with setNoScroll and a tap anywhere on
 * it reaches a listener. dispatchTouchEvent records where a touch went down and, on lift, reports
 * a tap when both axes moved less than the touch slop. It then always passes the event on, so
 * children and paging still receive it.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pager of the opus page (song details, lyrics, photos). Paging by swipe can be switched off, and
 * a tap (a touch that does not move) is reported to an OnPagerClickListener.
 */
public class OpusSongDetailViewPager extends ViewPager {
	public interface OnPagerClickListener {
		void onPagerClick(View view);
	}

	private boolean noScroll;
	private OnPagerClickListener pagerClickListener;
	private float downX;
	private float downY;
	private final int touchSlop;

	public OpusSongDetailViewPager(Context context) {
		this(context, null);
	}

	public OpusSongDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	public boolean isNoScroll() {
		return noScroll;
	}

	/**
	 * This overloads rather than overrides View.setOnClickListener, because the parameter type
	 * differs; the view's ordinary click listener is left untouched.
	 */
	public void setOnClickListener(OnPagerClickListener listener) {
		this.pagerClickListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With noScroll set, the pager never intercepts, so touches go to its children and no page
		// change starts.
		if (noScroll) {
			return false;
		}
		// An IllegalArgumentException from the ViewPager's own touch handling is caught and
		// treated as not handled.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (pagerClickListener != null && Math.abs(ev.getX() - downX) < touchSlop
						&& Math.abs(ev.getY() - downY) < touchSlop) {
					pagerClickListener.onPagerClick(this);
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
