package com.zaltatro.ktv.android.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义含有小红点的TabView
 */
public class SkinTabViewWithRedTips extends LinearLayout {
	private List<TabItem> tabs = new ArrayList<TabItem>();
	private int currentIndex = 0;
	private OnTabSelectedListener tabSelectedListener;

	public SkinTabViewWithRedTips(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SkinTabViewWithRedTips(Context context, AttributeSet attrs,int defstyle){
		super(context, attrs);
	}
	
	/**
	 * Unlike setTabArray, this appends to the existing tabs, so calling it twice duplicates them.
	 * An empty or null list changes nothing.
	 */
	public void setTabArrays(List<Integer> items) {
		if(CollectionUtils.isEmpty(items)) return;
		int i = tabs.size();
		for (Integer resId : items) {
			String tabString = getContext().getString(resId);
			if (tabString == null) {
				tabString = "";
			}
			tabs.add(new TabItem(i, tabString));
			i++;
		}
		rebuildTabs();
	}
	
	public void setTabArray(List<CharSequence> items) {
		if(CollectionUtils.isEmpty(items)) return;
		tabs = new ArrayList<TabItem>();
		int i = 0;
		for (CharSequence item : items) {
			tabs.add(new TabItem(i, item));
			i++;
		}
		rebuildTabs();
	}

	private void rebuildTabs() {
		removeAllViews();
		for (int i = 0, size = tabs.size(); i < size; i++)
			addTabView(tabs.get(i));
		// A rebuild always returns the selection to the first tab.
		currentIndex = 0;
		updateSelection(this.currentIndex);
	}

	/**
	 * The index is not range-checked. An out-of-range value just leaves no tab highlighted.
	 */
	public void setCurrentItem(int index) {
		currentIndex = index;
		updateSelection(this.currentIndex);
	}
	
	public int getCurrentItem(){
		return currentIndex;
	}

	private void addTabView(final TabItem tab) {
		View container = getItemView();
		TextView mTitleView = (TextView) container.findViewById(R.id.ayt);
		container.setOnClickListener(tabClickListener);
		mTitleView.setText(tab.title);
		// The tab's index is stored as the view tag, and the click listener reads it back from
		// there.
		container.setTag(tab.getIndex());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		addView(container, params);
	}
	
	protected View getItemView(){
		return LayoutInflater.from(getContext()).inflate(R.layout.ja, null);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.tabSelectedListener = listener;
	}

	private void updateSelection(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			View container = getChildAt(i);
			View mHightlightView = container.findViewById(R.id.lp);
			View mTitleView = container.findViewById(R.id.ayt);
			mTitleView.setSelected(i == index);
			mHightlightView.setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 设置对应tab上的角标
	 * 
	 * @param position
	 *            tab index
	 * @param isShow
	 *            是否显示数字，true为显示，false为隐藏
	 * @param number
	 *            将要显示的数字
	 */
	public void setBadge(int position, boolean isShow, int number) {
		// An out-of-range position is ignored. When hidden, the badge's old number stays in its
		// text.
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		View mBadgeView = getChildAt(position).findViewById(R.id.lq);
		if (mBadgeView != null && mBadgeView instanceof TextView) {
			if (isShow) {
				mBadgeView.setVisibility(View.VISIBLE);
				((TextView) mBadgeView).setText(String.valueOf(number));
			} else {
				mBadgeView.setVisibility(View.GONE);
			}
		}
	}

	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	currentIndex = (Integer) v.getTag();
	    	updateSelection(currentIndex);
	    	if (tabSelectedListener != null) {
	    		 tabSelectedListener.onTabSelected(currentIndex);
		    }
	    }
    };

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}
	
	public class TabItem {
		private CharSequence title;
		private int index;
		public TabItem(int index, CharSequence title) {
			this.index = index;
			this.title = title;
		}

		public int getIndex() {
			return index;
		}
	}
}
