// Stand-in for the host app's com.zaltatro.common.share.ui.BaseShareItem (the host app is not part of this project).
package com.zaltatro.common.share.ui;

public class BaseShareItem {
	public BaseShareItem() {
	}

	public BaseShareItem(int value, java.lang.String text, int value2) {
	}

	public int getIconRes() {
		return 0;
	}

	public java.lang.CharSequence getTitle() {
		return "";
	}
}
