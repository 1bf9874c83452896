/*
 * Tab bar that builds each tab from its own item layout, sets the title and the inherited tab
 * click listener, and shares the row width equally among tabs.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.ktv.R;

public class SelectSongTabView extends SkinTabView {

	public SelectSongTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectSongTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View getItemView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.np, null);
	}

	@Override
	protected void addTab(TabItem tab) {
		View tabView = getItemView();
		TextView textView = (TextView) tabView.findViewById(R.id.title);
		tabView.setOnClickListener(mTabClickListener);
		textView.setText(tab.getTitle());
		// The tab index is kept as the view tag, and the tab with index 0 also hides its label
		// view.
		tabView.setTag(tab.getIndex());
		if (tab.getIndex() == 0) {
			tabView.findViewById(R.id.label).setVisibility(View.GONE);
		}
		
		// Width 0 with weight 1 gives every tab an equal share of the row.
		addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}
}
