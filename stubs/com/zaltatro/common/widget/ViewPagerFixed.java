// Stand-in for the host app's ViewPagerFixed (the host app is not part of this project).
package com.zaltatro.common.widget;

public class ViewPagerFixed extends android.support.v4.view.ViewPager {

	public ViewPagerFixed(android.content.Context context) {
		super(context);
	}

	public ViewPagerFixed(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
