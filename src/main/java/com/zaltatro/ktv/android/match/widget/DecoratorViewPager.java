/*
 * A ViewPager that decides, for each gesture, whether an outer scrolling parent set through
 * setNestedParent may take over the touch stream. Each event is inspected and then always passed
 * on to ViewPager's own dispatch, so paging itself is unchanged.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class DecoratorViewPager extends ViewPager {

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestedParent(ViewGroup parent) {
		this.nestedParent = parent;
	}

	private ViewGroup nestedParent;
	private float touchStartX, touchX;
	private float touchStartY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (nestedParent != null) {
				nestedParent.requestDisallowInterceptTouchEvent(true);
			}
			touchStartX = event.getX();
			touchStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			{
				touchX = event.getX();
				float deltaY = event.getY()-touchStartY;
				float deltaX = touchX - touchStartX;
				// A move counts as horizontal when its x distance from the down point is over 2 px
				// and larger than its y distance. The pager then keeps the stream; otherwise the
				// parent may intercept it, for example to scroll vertically.
				if (Math.abs(deltaY) < Math.abs(deltaX) && Math.abs(deltaX) > 2) {
					if (nestedParent != null) {
						nestedParent.requestDisallowInterceptTouchEvent(true);
					}
				} else {
					if (nestedParent != null) {
						nestedParent.requestDisallowInterceptTouchEvent(false);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (nestedParent != null) {
				nestedParent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (nestedParent != null) {
				nestedParent.requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

}
