package com.zaltatro.ktv.android.playopus.view;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import com.zaltatro.ktv.android.playopus.adapter.OpusSongDetailPageAdapter;

public class OpusSongDetailViewPager {
	public interface OnPagerClickListener {
		void onPagerClick(View view);
	}

	private int currentItem;
	private OpusSongDetailPageAdapter adapter;
	private boolean clickable;
	private int backgroundColor;
	private OnPageChangeListener onPageChangeListener;
	private boolean noScroll;
	private Object<Object> onClickListener;

	public void setCurrentItem(int arg0) {
		this.currentItem = arg0;
	}

	public void setAdapter(OpusSongDetailPageAdapter arg0) {
		this.adapter = arg0;
	}

	public void setClickable(boolean arg0) {
		this.clickable = arg0;
	}

	public void setBackgroundColor(int arg0) {
		this.backgroundColor = arg0;
	}

	public boolean getBackground() {
		return false;
	}

	public void setOnPageChangeListener(OnPageChangeListener arg0) {
		this.onPageChangeListener = arg0;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void bringToFront() {
	}

	public void setNoScroll(boolean arg0) {
		this.noScroll = arg0;
	}

	public void setOnClickListener(Object<Object> arg0) {
		this.onClickListener = arg0;
	}
}
