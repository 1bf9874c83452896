// Stand-in for the host app's com.zaltatro.common.share.ui.ShareItem (the host app is not part of this project).
package com.zaltatro.common.share.ui;

public class ShareItem {
	private int iconResId;
	private java.lang.CharSequence title = "";
	private int type;
	private java.lang.String label;

	public ShareItem() {
	}

	/** An item with its icon (a drawable id), its title and its share type. */
	public ShareItem(java.lang.Object obj, java.lang.Object obj2, int value) {
		if (obj instanceof java.lang.Integer) {
			iconResId = (java.lang.Integer) obj;
		}
		if (obj2 instanceof java.lang.CharSequence) {
			title = (java.lang.CharSequence) obj2;
		}
		type = value;
	}

	/** The same with a label shown on the item (e.g. a gift note). */
	public ShareItem(java.lang.Object obj, java.lang.Object obj2, int value, java.lang.String text) {
		this(obj, obj2, value);
		label = text;
	}

	public int getItemId() {
		return type;
	}

	public int getIconResId() {
		return iconResId;
	}

	public java.lang.CharSequence getTitle() {
		return title;
	}

	public java.lang.String getLabel() {
		return label;
	}

	public int getType() {
		return type;
	}

	public int getShareType() {
		return type;
	}

	public int getPlatform() {
		return type;
	}

	@Override
	public java.lang.String toString() {
		return java.lang.String.valueOf(title);
	}
}
