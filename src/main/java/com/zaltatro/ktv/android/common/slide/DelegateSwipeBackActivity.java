/*
 * Activity that wraps its content in a SwipeBackLayoutKtv through SwipeBackHelper. onCreate builds
 * the layout and lets a swipe start anywhere in it, onPostCreate attaches it once content exists,
 * and findViewById falls back to the layout.
 */
package com.zaltatro.ktv.android.common.slide;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseTitleActivity;

/**
 * 自己也滑动效果代理的Activity，只是简单的代理。
 *
 */
public class DelegateSwipeBackActivity extends KtvBaseTitleActivity {
	private SwipeBackHelper swipeHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getSwipeBackLayout is usable only after this init, since it reads the helper's layout.
		swipeHelper = new SwipeBackHelper(this);
		swipeHelper.init();
		getSwipeBackLayout().setAllAreaCanScroll(true);
		overridePendingTransition(2130968591, 2130968588);
	}

	@Override
	public void setTheme(int resid) {
		super.setTheme(resid);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeHelper.attach();
	}
	
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// swipeHelper is null until onCreate sets it, so earlier lookups return only the
		// activity's own result.
		if (v == null && swipeHelper != null)
			return swipeHelper.findViewInLayout(id);
		return v;
	}
	
	public SwipeBackLayoutKtv getSwipeBackLayout() {
		return swipeHelper.getSwipeBackLayout();
	}
}
