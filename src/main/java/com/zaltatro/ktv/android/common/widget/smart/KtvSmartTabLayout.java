/*
 * Builds one tab per page of the bound ViewPager and keeps them in step with it. setViewPager
 * fills a TabStrip with tabs (custom layout or plain TextView) and registers a listener that moves
 * the indicator on scroll, marks and centres the tab on selection, and passes every callback on to
 * the caller's listener. Clicking a tab tells the click listener, then switches the pager.
 * setCustomTabView must be called before setViewPager to affect the tabs built.
 */
package com.zaltatro.ktv.android.common.widget.smart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a {@link ViewPager}: one tab per page (its title), the selected tab marked by
 * an indicator line under it. Tabs are built from a custom layout when one is set.
 */
public class KtvSmartTabLayout extends HorizontalScrollView {

	public interface OnTabClickListener {
		void onTabClicked(int position);
	}

	/**
	 * The only child of the scroll view; it holds the tabs in order, so child index equals page
	 * position.
	 */
	private final TabStrip tabStrip;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * One instance for the layout's lifetime, so it can be removed from the old pager when another
	 * one is bound.
	 */
	private final InternalPageListener internalPageListener = new InternalPageListener();
	private OnTabClickListener tabClickListener;
	/**
	 * Zero means no custom tab layout, and tabs are plain centred TextViews.
	 */
	private int tabLayoutId;
	private int tabTextViewId;

	public KtvSmartTabLayout(Context context) {
		this(context, null);
	}

	public KtvSmartTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the strip to the visible width, so with few tabs the weighted
		// tabs share the whole row.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		this.tabClickListener = listener;
	}

	/** Each tab is inflated from layoutId; its title goes into the TextView textViewId. */
	public void setCustomTabView(int layoutId, int textViewId) {
		this.tabLayoutId = layoutId;
		this.tabTextViewId = textViewId;
	}

	public void setSelectedIndicatorColors(int... colors) {
		if (colors != null && colors.length > 0) {
			// Only the first colour is used; a null or empty array leaves the colour unchanged.
			tabStrip.indicatorPaint.setColor(colors[0]);
			tabStrip.invalidate();
		}
	}

	/** Page changes of the bound pager are passed on to this listener. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		// Old tabs and the old pager's listener are dropped first, so a null pager or one without
		// an adapter leaves an empty row bound to nothing.
		tabStrip.removeAllViews();
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(internalPageListener);
		}
		this.viewPager = pager;
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		pager.addOnPageChangeListener(internalPageListener);
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = createTab(adapter.getPageTitle(i));
			// The tab's position is captured per tab; the click listener hears of it before the
			// pager switches, and the switch then reaches onPageSelected through the internal
			// listener.
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tabClickListener != null) {
						tabClickListener.onTabClicked(position);
					}
					if (viewPager != null) {
						viewPager.setCurrentItem(position);
					}
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the strip's width.
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}
		// The pager sends no scroll callback until it moves, so the indicator and selection are
		// placed on the current page here.
		tabStrip.onPageScrolled(pager.getCurrentItem(), 0f);
		updateSelected(pager.getCurrentItem());
	}

	private View createTab(CharSequence title) {
		View tab = null;
		if (tabLayoutId != 0) {
			try {
				// An inflation failure falls back to a plain TextView tab instead of failing the
				// whole binding.
				tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
			} catch (RuntimeException e) {
				tab = null;
			}
		}
		if (tab == null) {
			TextView text = new TextView(getContext());
			text.setGravity(android.view.Gravity.CENTER);
			tab = text;
		}
		// If no TextView is found, the tab is added without a title.
		TextView text = findTitle(tab);
		if (text != null) {
			text.setText(title);
		}
		return tab;
	}

	private TextView findTitle(View tab) {
		if (tab == null) {
			return null;
		}
		View v = tabTextViewId != 0 ? tab.findViewById(tabTextViewId) : null;
		if (v instanceof TextView) {
			return (TextView) v;
		}
		// Without a matching child view, the tab itself is used when it is a TextView.
		return tab instanceof TextView ? (TextView) tab : null;
	}

	/** Sets the title of tab position (in the TextView textViewId of the tab). */
	public void changeText(int position, String text, int textViewId) {
		View tab = getTabAt(position);
		if (tab == null) {
			return;
		}
		View v = tab.findViewById(textViewId);
		// If textViewId does not name a TextView in the tab, the tab's usual title view is used.
		TextView title = v instanceof TextView ? (TextView) v : findTitle(tab);
		if (title != null) {
			title.setText(text);
		}
	}

	public View getTabAt(int position) {
		return position >= 0 && position < tabStrip.getChildCount() ? tabStrip.getChildAt(position) : null;
	}

	private void updateSelected(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		View tab = getTabAt(position);
		if (tab != null) {
			// Centres the tab: with a 360px wide row and a 120px tab at left 400, the target
			// scroll is 400 − 120 = 280.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	private class InternalPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The offset moves the indicator part way to the next tab while the user swipes.
			tabStrip.onPageScrolled(position, positionOffset);
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateSelected(position);
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/** The tabs in a row, with the indicator drawn under the selected one. */
	private static class TabStrip extends LinearLayout {
		final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int indicatorHeight;
		private int position;
		private float offset;

		TabStrip(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setWillNotDraw(false);
			indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
			indicatorPaint.setColor(0xff00a0e9);
		}

		void onPageScrolled(int position, float offset) {
			this.position = position;
			this.offset = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Guards against a position past the last tab, for example after tabs were rebuilt for
			// a shorter adapter.
			if (getChildCount() == 0 || position >= getChildCount()) {
				return;
			}
			View tab = getChildAt(position);
			float left = tab.getLeft();
			float right = tab.getRight();
			// With tabs at 0–100 and 100–200 and an offset of 0.5, the indicator spans 50 to 150.
			if (offset > 0f && position < getChildCount() - 1) {
				View next = getChildAt(position + 1);
				left += (next.getLeft() - left) * offset;
				right += (next.getRight() - right) * offset;
			}
			// The indicator is a bar indicatorHeight pixels tall along the strip's bottom edge.
			canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
		}
	}
}
