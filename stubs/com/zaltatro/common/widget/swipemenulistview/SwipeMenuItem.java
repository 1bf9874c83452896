// Stand-in for the host app's SwipeMenuItem (the host app is not part of this project).
package com.zaltatro.common.widget.swipemenulistview;

public class SwipeMenuItem {

	public SwipeMenuItem() {
	}

	public SwipeMenuItem(android.content.Context context) {
	}

	public void setBackground(int i) {
		
	}

	public void setTitle(String string) {
		
	}

	public void setTitleColor(int i) {
		
	}

	public void setTitleSize(int i) {
		
	}

	public void setWidth(int i) {
		
	}
}
