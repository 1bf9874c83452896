/*
 * Builds, in code, a vertical stack of three rows: a horizontal row of equal-weight tab items, a
 * 2dp layer holding the indicator, and a 1px bottom line. setTabArray rebuilds the items from the
 * titles and wires each click to setCurrentItem and then the listener. setCurrentItem and
 * onPageScrolled both mark the selected child and place the indicator through scrollIndicator,
 * with currentItem as the state every path reads and writes. The indicator's size and position
 * depend on the view's width, so onSizeChanged places it again after each resize.
 */
package com.zaltatro.ktv.android.common.swipeTab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide tabs with an indicator under the selected one that follows the pager's
 * scrolling ({@link #onPageScrolled}). A tap on a tab tells the
 * {@link SwipeTabView.OnTabSelectedListener}.
 */
public class KtvSwipeTabView extends SwipeTabView {

	protected LinearLayout tabContainer;
	protected View indicatorView;
	protected View bottomLine;
	private final FrameLayout indicatorLayer;
	/**
	 * After setTabArray this mirrors tabContainer's children one to one; setTabTitle checks its
	 * index against this list and then reads the child at the same index.
	 */
	private final List<CharSequence> titles = new ArrayList<CharSequence>();
	private OnTabSelectedListener onTabSelectedListener;
	private int currentItem;
	/**
	 * Zero or less means the indicator is sized to one tab and steps by a tab's width.
	 */
	private int indicatorWidth;

	public KtvSwipeTabView(Context context) {
		this(context, null);
	}

	public KtvSwipeTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(HORIZONTAL);
		// Weight 1f in the vertical stack lets the tab row take the height left after the fixed
		// 2dp layer and the 1px line.
		addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		indicatorLayer = new FrameLayout(context);
		indicatorView = new View(context);
		indicatorView.setBackgroundColor(0xff00a0e9);
		// Starts zero wide; scrollIndicator gives it a tab's width once getWidth is known, unless
		// a custom indicator width is set.
		indicatorLayer.addView(indicatorView, new FrameLayout.LayoutParams(0, dp(2)));
		addView(indicatorLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));

		bottomLine = new View(context);
		bottomLine.setBackgroundColor(0x1a000000);
		addView(bottomLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	public KtvSwipeTabView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	/** One tab's view: a frame holding the name (id ktv_tab_name). */
	protected View getItemView() {
		FrameLayout item = new FrameLayout(getContext());
		TextView name = new TextView(getContext());
		name.setId(R.id.ktv_tab_name);
		name.setGravity(Gravity.CENTER);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		item.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return item;
	}

	public void setTabArray(List<? extends CharSequence> tabTitles) {
		titles.clear();
		if (tabTitles != null) {
			titles.addAll(tabTitles);
		}
		tabContainer.removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			View item = getItemView();
			TextView name = (TextView) item.findViewById(R.id.ktv_tab_name);
			if (name != null) {
				name.setText(titles.get(i));
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
					if (onTabSelectedListener != null) {
						onTabSelectedListener.onTabSelected(index);
					}
				}
			});
			// Zero width with weight 1f gives every tab an equal share, for example 720px over 3
			// tabs gives 240px each.
			tabContainer.addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		}
		// Keeps the old selection while it is still in range and otherwise clamps to the last tab.
		// For example, a selection of 4 with a new list of 3 titles becomes 2, and an empty list
		// selects 0.
		setCurrentItem(Math.min(currentItem, Math.max(0, titles.size() - 1)));
		requestLayout();
	}

	public void setTabArray(CharSequence[] tabTitles) {
		List<CharSequence> list = new ArrayList<CharSequence>();
		if (tabTitles != null) {
			for (CharSequence title : tabTitles) {
				list.add(title);
			}
		}
		setTabArray(list);
	}

	public void setTabTitle(int index, CharSequence title) {
		if (index < 0 || index >= titles.size()) {
			return;
		}
		titles.set(index, title);
		TextView name = (TextView) tabContainer.getChildAt(index).findViewById(R.id.ktv_tab_name);
		if (name != null) {
			name.setText(title);
		}
	}

	public View getTabView(int index) {
		return tabContainer.getChildAt(index);
	}

	public int getTabCount() {
		return tabContainer.getChildCount();
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.onTabSelectedListener = listener;
	}

	public OnTabSelectedListener getOnTabSelectedListener() {
		return onTabSelectedListener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects a tab and moves the indicator under it. */
	public void setCurrentItem(int index) {
		currentItem = index;
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			tabContainer.getChildAt(i).setSelected(i == index);
		}
		scrollIndicator(index, 0f, 0);
	}

	/** Moves the indicator to position plus offset (0..1) of the next tab's width. */
	public void scrollIndicator(int position, float positionOffset, int positionOffsetPixels) {
		int count = tabContainer.getChildCount();
		if (count == 0) {
			return;
		}
		// Integer division, so 1000px over 3 tabs gives 333 and the last pixel on the right is
		// never under the indicator.
		int tabWidth = getWidth() / count;
		int step = indicatorWidth > 0 ? indicatorWidth : tabWidth;
		if (indicatorWidth <= 0) {
			ViewGroup.LayoutParams params = indicatorView.getLayoutParams();
			if (params.width != tabWidth) {
				params.width = tabWidth;
				indicatorView.setLayoutParams(params);
			}
		}
		// Example: step 240, position 1 and offset 0.5 give a translation of 360, halfway between
		// the second and third tabs. With a custom indicator width, that width is the step instead
		// of the tab's width.
		indicatorView.setTranslationX((position + positionOffset) * step);
	}

	/** The pager scrolled: the indicator follows; a settled page becomes the selected tab. */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		scrollIndicator(position, positionOffset, positionOffsetPixels);
		// Only a fully settled page, with an offset of exactly 0, changes the selection here. The
		// listener is not told, and the indicator is already placed by the line above.
		if (positionOffset == 0f && position != currentItem) {
			currentItem = position;
			for (int i = 0; i < tabContainer.getChildCount(); i++) {
				tabContainer.getChildAt(i).setSelected(i == position);
			}
		}
	}

	/**
	 * Distance the indicator moves per tab; with 0 (the default) the indicator is as wide as a tab
	 * and moves by a tab's width.
	 */
	public void setIndicatorWidth(int width) {
		this.indicatorWidth = width;
		scrollIndicator(currentItem, 0f, 0);
	}

	public void setBottomLineVisible(boolean visible) {
		bottomLine.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// the row is being laid out: a width given the indicator now would wait for another layout
		post(new Runnable() {
			@Override
			public void run() {
				scrollIndicator(currentItem, 0f, 0);
			}
		});
	}

	private int dp(float value) {
		// Rounds to the nearest pixel. For example, 2dp at density 1.5 is 3.0 + 0.5 = 3.5, which
		// the cast truncates to 3.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
