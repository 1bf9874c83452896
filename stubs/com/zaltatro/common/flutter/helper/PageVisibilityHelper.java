// Stand-in for the host app's com.zaltatro.common.flutter.helper.PageVisibilityHelper (the host app is not part of this project).
package com.zaltatro.common.flutter.helper;

public class PageVisibilityHelper {
	public PageVisibilityHelper() {
	}

	public void onPageHide() {
	}

	public void onPageShow() {
	}
}
