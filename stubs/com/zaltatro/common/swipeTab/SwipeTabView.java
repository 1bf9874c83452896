// Stand-in for the host app's SwipeTabView (the host app is not part of this project).
package com.zaltatro.common.swipeTab;

public class SwipeTabView extends android.widget.LinearLayout {

	public SwipeTabView(android.content.Context context) {
		super(context);
	}

	public SwipeTabView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeTabView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnTabSelectedListener {

		default void onTabSelected(int index) {
		}
	}

	public void setTabIndicator(int i, int i2, android.graphics.drawable.Drawable drawable, String string) {
		
	}

	public void updateTabSortState(int i, int i2, android.graphics.drawable.Drawable drawable, String string) {
		
	}
}
