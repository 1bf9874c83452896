/*
 * A gift-panel tab strip that clears each tab item's background and, in send mode 2, gives tab
 * names a two-colour state list. On every measure it sets the indicator to a fixed 60 dp and
 * centres it in one tab's slot, while handing the slot width to the base class. It also stores the
 * panel's send type and live flag for callers, and forwards pager scrolls to the base class's
 * onPageScrolled.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeTabView;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;

/**
 * 单独改变tab底部样式
 */
public class KtvGiftSwipeTabView extends KtvSwipeTabView {

	public KtvGiftSwipeTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvGiftSwipeTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected View getItemView() {
		View itemView = super.getItemView();
		// 0x0 is fully transparent, so the strip's own background shows through every tab.
		itemView.setBackgroundColor(0x0);
		if(SendGiftController.sendMode == 2){
			TextView tvName = (TextView) itemView
					.findViewById(R.id.ktv_tab_name);
			ColorStateList colorWhite = ColorUtils.createColorStateList(
					getResources().getColor(R.color.ktv_r3),
					getResources().getColor(R.color.ktv_c4));
			tvName.setTextColor(colorWhite);
		}
		return itemView;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int ktv_gift_tab_bar_width = NetworkUtils2.dip2px(getContext(), 60f);
		// Recomputed only while the indicator's laid-out width differs from 60 dp; before the
		// first layout that width is 0, so the first measure always applies it.
		if (ktv_gift_tab_bar_width != indicatorView.getWidth()) {

			// Each tab's slot is the measured width split evenly, e.g. 1080 px over 3 tabs gives
			// 360.
			int width = (int) ((float) getMeasuredWidth() / tabContainer
					.getChildCount());

			ViewGroup.MarginLayoutParams indicatorLayout = null;
			if (indicatorView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				indicatorLayout = (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
			} else {
				// Layout params without margins are copied into margin params so the left margin
				// can be set.
				indicatorLayout = new ViewGroup.MarginLayoutParams(
						indicatorView.getLayoutParams());
			}
			indicatorLayout.width = ktv_gift_tab_bar_width;

			// The left margin centres the bar in the first slot, e.g. (360 - 180) / 2 = 90 for 60
			// dp at a density of 3.
			int margin = (width - ktv_gift_tab_bar_width) / 2;
			indicatorLayout.setMargins(margin, 0, 0, 0);
			indicatorView.setLayoutParams(indicatorLayout);
			setIndicatorWidth(width);
		}
	}

	/** The scene the panel sends gifts in, and whether it is a live room's panel. */
	private int sendGiftType;
	private boolean liveMode;

	public void setSendGiftType(int sendGiftType) {
		this.sendGiftType = sendGiftType;
	}

	public int getSendGiftType() {
		return sendGiftType;
	}

	public void setLiveMode(boolean liveMode) {
		this.liveMode = liveMode;
	}

	public boolean isLiveMode() {
		return liveMode;
	}

	/** Moves the indicator with the pager's scroll. */
	public void updateIndicator(int position, float positionOffset, int positionOffsetPixels) {
		// Forwards to the base onPageScrolled so the indicator follows the pager's scroll offset.
		onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	public void applyTabBackground() {
		indicatorView.setBackgroundColor(getResources().getColor(
				R.color.ktv_black2));
	}
}
