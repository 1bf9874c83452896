// Stand-in for the host app's com.zaltatro.common.share.ui.ShareItem (the host app is not part of this project).
package com.zaltatro.common.share.ui;

public class ShareItem {
	public ShareItem() {
	}

	public ShareItem(java.lang.Object obj, java.lang.Object obj2, int value) {
	}

	public ShareItem(java.lang.Object obj, java.lang.Object obj2, int value, java.lang.String text) {
	}

	public int getItemId() {
		return 0;
	}

	public int getIconResId() {
		return 0;
	}

	public java.lang.CharSequence getTitle() {
		return "";
	}

	public int getType() {
		return 0;
	}

	public int getShareType() {
		return 0;
	}

	public int getPlatform() {
		return 0;
	}
}
