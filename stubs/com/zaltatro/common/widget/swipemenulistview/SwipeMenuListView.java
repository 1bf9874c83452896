// Stand-in for the host app's SwipeMenuListView (the host app is not part of this project).
package com.zaltatro.common.widget.swipemenulistview;

public class SwipeMenuListView extends android.widget.ListView {

	public SwipeMenuListView(android.content.Context context) {
		super(context);
	}

	public SwipeMenuListView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(Object obj) {
		
	}

	public interface OnMenuItemClickListener {

		default void onMenuItemClick(int position, SwipeMenu menu, int index) {
		}
	}

	public Object setOnMenuItemClickListener(Object obj) {
		return null;
	}
}
