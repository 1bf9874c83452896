// Stand-in for the host app's ViewPager (the host app is not part of this project).
package com.zaltatro.common.widget;

public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(android.content.Context context) {
		super(context);
	}

	public ViewPager(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

}
