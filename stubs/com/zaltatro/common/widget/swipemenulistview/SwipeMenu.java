// Stand-in for the host app's SwipeMenu (the host app is not part of this project).
package com.zaltatro.common.widget.swipemenulistview;

public class SwipeMenu {

	public void addMenuItem(Object obj) {
		
	}
}
