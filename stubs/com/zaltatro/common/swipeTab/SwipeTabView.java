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

	private boolean titleStyleUseBg;
	private boolean bottomLineVisible = true;
	private boolean tabIndicatorVisible = true;

	/** Shows one title per tab, in order. */
	public void setTabTitles(java.util.List<String> titles) {
		removeAllViews();
		if (titles == null) {
			return;
		}
		for (String title : titles) {
			android.widget.TextView tv = new android.widget.TextView(getContext());
			tv.setText(title);
			tv.setGravity(android.view.Gravity.CENTER);
			addView(tv, new android.widget.LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	/** Titles drawn on a background (true) rather than as plain text. */
	public void setTabTitleStyleUseBg(boolean useBg) {
		titleStyleUseBg = useBg;
	}

	public void setBottomLineVisible(boolean visible) {
		bottomLineVisible = visible;
	}

	public void setTabIndicatorVisible(boolean visible) {
		tabIndicatorVisible = visible;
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
