// Stand-in for the host app's skinned tab strip (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per title of {@link #setTabArray}; a click selects the tab and tells the
 * listener. Subclasses may make their own tab views (getItemView/addTab/updateTabView).
 */
public class SkinTabView extends LinearLayout {

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}

	public static class TabItem {
		private final int id;
		private final CharSequence title;

		public TabItem(int id, CharSequence title) {
			this.id = id;
			this.title = title;
		}

		public int getId() {
			return id;
		}

		/** The tab's place in the row (its id). */
		public int getIndex() {
			return id;
		}

		public CharSequence getTitle() {
			return title;
		}
	}

	private OnTabSelectedListener listener;
	private int currentItem = -1;

	protected final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			int index = tag instanceof Integer ? (Integer) tag : indexOfChild(v);
			setCurrentItem(index);
			if (listener != null) {
				listener.onTabSelected(index);
			}
		}
	};

	public SkinTabView(Context context) {
		super(context);
	}

	public SkinTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTabArray(CharSequence[] titles) {
		removeAllViews();
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				addTab(new TabItem(i, titles[i]));
			}
		}
		setupDividers();
		currentItem = -1;
		setCurrentItem(0);
	}

	public void setTabArray(java.util.List<? extends CharSequence> titles) {
		setTabArray(titles == null ? null : titles.toArray(new CharSequence[0]));
	}

	protected View getItemView() {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		return view;
	}

	protected void addTab(TabItem tab) {
		View item = getItemView();
		if (item instanceof TextView) {
			((TextView) item).setText(tab.getTitle());
		}
		item.setTag(tab.getId());
		item.setOnClickListener(mTabClickListener);
		addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public void setupDividers() {
	}

	protected void updateTabView(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	public void setCurrentItem(int index) {
		currentItem = index;
		updateTabView(index);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	public void updateSkin() {
		updateTabView(currentItem);
	}
}
