// Stand-in for the host app's MainFragmentViewPage (the host app is not part of this project).
package com.zaltatro.common.base;

public class MainFragmentViewPage extends android.support.v4.view.ViewPager {

	public MainFragmentViewPage(android.content.Context context) {
		super(context);
	}

	public MainFragmentViewPage(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public void switchToPage(int i, boolean b) {
		
	}

	public interface ScrollChecker {
	}
}
