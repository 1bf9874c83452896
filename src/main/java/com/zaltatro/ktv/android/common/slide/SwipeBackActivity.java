/*
 * Same swipe-back wiring as DelegateSwipeBackActivity, but it applies a fixed theme before
 * creation and sets a drag angle.
 */
package com.zaltatro.ktv.android.common.slide;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseTitleActivity;

/**
 * Activity需要实现滑动效果请继承此类。
 */
public class SwipeBackActivity extends KtvBaseTitleActivity {
	private SwipeBackHelper swipeHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies when the window and its views are
		// created.
		setTheme(2131427390);
		super.onCreate(savedInstanceState);
		swipeHelper = new SwipeBackHelper(this);
		swipeHelper.init();
		getSwipeBackLayout().setAllAreaCanScroll(true);
		// Passes tan(30°), about 0.577, as the vertical drag angle setting.
		getSwipeBackLayout().setDragVerticalAngle(Math.tan(Math.toRadians(30.0)));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Attached only after onCreate has finished, once the content is in place.
		swipeHelper.attach();
	}
	
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v == null && swipeHelper != null)
			return swipeHelper.findViewInLayout(id);
		return v;
	}
	
	public SwipeBackLayoutKtv getSwipeBackLayout() {
		return swipeHelper.getSwipeBackLayout();
	}
}
