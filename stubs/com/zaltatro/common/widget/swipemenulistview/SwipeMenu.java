// Stand-in for the host app's SwipeMenu (the host app is not part of this project).
package com.zaltatro.common.widget.swipemenulistview;

/** The items a row's menu holds, in order. */
public class SwipeMenu {

	private final java.util.List<SwipeMenuItem> items = new java.util.ArrayList<SwipeMenuItem>();

	public void addMenuItem(Object obj) {
		items.add((SwipeMenuItem) obj);
	}

	public java.util.List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
