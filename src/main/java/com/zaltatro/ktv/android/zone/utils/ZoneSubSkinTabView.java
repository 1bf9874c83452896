/*
 * Tab strip on top of SkinTabView that inflates its own item layout for each tab, marks the
 * selected tab by the selected state of its title, and draws dividers only between tabs. All items
 * share the base class's mTabClickListener, and each carries its tab id as its tag.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DensityUtil;

/**
 * 主题标签条，标签之间带分割线
 * 
 * @see SkinTabView
 */
public class ZoneSubSkinTabView extends SkinTabView {

	public ZoneSubSkinTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZoneSubSkinTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View getItemView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.p0, null);
	}

	@Override
	protected void addTab(SkinTabView.TabItem toTab) {
		View item = getItemView();
		TextView title = (TextView) item.findViewById(R.id.fmm);

		item.setOnClickListener(this.mTabClickListener);

		title.setText(toTab.getTitle());
		// The tag is the only per-item data, since every item shares the same click listener.
		item.setTag(toTab.getId());

		addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void setupDividers() {
		this.setShowDividers(SHOW_DIVIDER_MIDDLE);
		this.setDividerDrawable(this.getResources().getDrawable(R.drawable.g0));
		// The divider is inset by 18 dp, converted to pixels, at both ends.
		this.setDividerPadding(DensityUtil.dip2px(getContext(), 18.0F));
	}

	@Override
	protected void updateTabView(int index) {
		// Exactly one title is selected when index matches a child; an out-of-range index leaves
		// all titles unselected.
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			TextView title = (TextView) item.findViewById(R.id.fmm);

			title.setSelected((i == index));
		}
		// Divider settings are reapplied after every selection change.
		this.setupDividers();
	}
}
