// Stand-in for the host app's SwipeMenuItem (the host app is not part of this project).
package com.zaltatro.common.widget.swipemenulistview;

/** One button of a row's menu: its title, in its size (sp) and colour, and its width (a layout width). */
public class SwipeMenuItem {

	String title;
	int titleSize;
	int titleColor = android.graphics.Color.WHITE;
	int width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

	public SwipeMenuItem() {
	}

	public SwipeMenuItem(android.content.Context context) {
	}

	/** The host paints the button with this drawable; the stand-in's button keeps its own background. */
	public void setBackground(int i) {
		
	}

	public void setTitle(String string) {
		title = string;
	}

	public void setTitleColor(int i) {
		titleColor = i;
	}

	public void setTitleSize(int i) {
		titleSize = i;
	}

	public void setWidth(int i) {
		width = i;
	}
}
