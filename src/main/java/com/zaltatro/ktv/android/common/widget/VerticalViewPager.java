package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A {@link ViewPager} that pages up and down: pages are laid over each other and moved vertically,
 * and the vertical swipe is handed to the pager as if it were horizontal.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new VerticalPageTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** The event with its x and y swapped (in the pager's own coordinates). */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width > 0 && height > 0) {
			float newX = (ev.getY() / height) * width;
			float newY = (ev.getX() / width) * height;
			ev.setLocation(newX, newY);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	private static class VerticalPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View view, float position) {
			if (position < -1 || position > 1) {
				view.setAlpha(0f);
			} else {
				view.setAlpha(1f);
				// undo the horizontal move and move the page vertically instead
				view.setTranslationX(view.getWidth() * -position);
				view.setTranslationY(position * view.getHeight());
			}
		}
	}
}
