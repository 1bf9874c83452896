package com.zaltatro.ktv.android.common.delegate;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties a {@link KtvSwipeTabView} to a ViewPager of child fragments in a host fragment: tapping a
 * tab shows its page, swiping moves the tab indicator, and the host hears both through its
 * {@link PageChangeListener}. The host names the two views by id, gives the pages with a
 * {@link SwipeTabBuilder} and then picks the page to show.
 */
public class KtvSwipeDelegate implements ViewPager.OnPageChangeListener, SwipeTabView.OnTabSelectedListener {

	/** What the host hears of the pages and tabs; it overrides the callbacks it needs. */
	public interface PageChangeListener {
		default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		default void onPageSelected(int position) {
		}

		default void onPageScrollStateChanged(int state) {
		}

		/** A tab was tapped (also told as onTabClick and notifyTabSelected). */
		default void onTabSelected(int position) {
		}

		/** The tab of the page already shown was tapped again. */
		default void onTabReselected(int position) {
		}

		default void onTabClick(int position) {
		}

		default void notifyTabSelected(int position) {
		}
	}

	public interface OnSwipeListener extends PageChangeListener {
		/** A tab was tapped. */
		default void selectTab(int position) {
		}
	}

	public interface OnTabChangeListener extends PageChangeListener {
	}

	/** The pages in order: each a fragment, its tab title and a tag. */
	public static class SwipeTabBuilder {
		final List<Fragment> fragments = new ArrayList<Fragment>();
		final List<CharSequence> titles = new ArrayList<CharSequence>();
		final List<String> tags = new ArrayList<String>();

		public SwipeTabBuilder addTab(Fragment fragment, CharSequence title, String tag) {
			fragments.add(fragment);
			titles.add(title);
			tags.add(tag);
			return this;
		}

		public SwipeTabBuilder addPage(Fragment fragment, CharSequence title, String tag) {
			return addTab(fragment, title, tag);
		}

		public int size() {
			return fragments.size();
		}
	}

	public static class TabInfoList extends SwipeTabBuilder {
	}

	public static class PageBuilder extends SwipeTabBuilder {
	}

	private final Fragment fragment;
	private final PageChangeListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private KtvSwipeTabView tabView;
	private ViewPager viewPager;
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<CharSequence> titles = new ArrayList<CharSequence>();
	private int pageCount;
	private int currentTab;
	private boolean userVisible = true;
	private int swipeMode;
	private boolean swipeEnabled = true;
	private int topOffset;

	public KtvSwipeDelegate(Fragment fragment, PageChangeListener listener) {
		this.fragment = fragment;
		this.listener = listener;
	}

	/** Finds the tab view and the pager in the host's view by id. */
	public void setViewIds(int tabViewId, int viewPagerId) {
		View root = fragment.getView();
		if (root == null) {
			return;
		}
		View tab = root.findViewById(tabViewId);
		View pager = root.findViewById(viewPagerId);
		tabView = tab instanceof KtvSwipeTabView ? (KtvSwipeTabView) tab : null;
		viewPager = pager instanceof ViewPager ? (ViewPager) pager : null;
		if (tabView != null) {
			tabView.setOnTabSelectedListener(this);
		}
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(this);
			applyTouchBlock();
		}
	}

	public void bindViews(int tabViewId, int viewPagerId) {
		setViewIds(tabViewId, viewPagerId);
	}

	public void initViews(int tabViewId, int viewPagerId) {
		setViewIds(tabViewId, viewPagerId);
	}

	public void initTabViews(int tabViewId, int viewPagerId) {
		setViewIds(tabViewId, viewPagerId);
	}

	public void init(int tabViewId, int viewPagerId) {
		setViewIds(tabViewId, viewPagerId);
	}

	/** How many pages the pager keeps alive. */
	public void setTabCount(int count) {
		this.pageCount = count;
		if (viewPager != null && count > 1) {
			viewPager.setOffscreenPageLimit(count - 1);
		}
	}

	public void setPageCount(int count) {
		setTabCount(count);
	}

	public void setOffscreenPageLimit(int limit) {
		if (viewPager != null) {
			viewPager.setOffscreenPageLimit(limit);
		}
	}

	public void setTabs(SwipeTabBuilder builder) {
		fragments.clear();
		titles.clear();
		if (builder != null) {
			fragments.addAll(builder.fragments);
			titles.addAll(builder.titles);
		}
		if (tabView != null) {
			tabView.setTabArray(titles);
		}
		if (viewPager != null) {
			viewPager.setAdapter(new PagesAdapter(fragment.getChildFragmentManager()));
		}
	}

	public void setPages(SwipeTabBuilder builder) {
		setTabs(builder);
	}

	/** The pager's kind of swiping, as the host names it (0 the default). */
	public void setSwipeMode(int mode) {
		this.swipeMode = mode;
	}

	public int getSwipeMode() {
		return swipeMode;
	}

	/** While false, the pager does not move on a swipe; tabs still switch pages. */
	public void setSwipeEnabled(boolean enabled) {
		this.swipeEnabled = enabled;
		applyTouchBlock();
	}

	public boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	public void setPageSlideEnabled(boolean enabled) {
		setSwipeEnabled(enabled);
	}

	/** While false, the tab strip stays where it is (no scroll bar, no over-scroll); tabs still switch pages. */
	public void setTabScrollEnabled(boolean enabled) {
		if (tabView != null) {
			tabView.setHorizontalScrollBarEnabled(enabled);
			tabView.setOverScrollMode(enabled ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER);
		}
	}

	/** The height (px) above the pages that belongs to the host, e.g. a header. */
	public void setTopOffset(int offset) {
		this.topOffset = offset;
	}

	public int getTopOffset() {
		return topOffset;
	}

	/** Whether a swipe on the pager reaches it; false consumes the touch. */
	protected boolean isPagerTouchBlocked() {
		return !swipeEnabled;
	}

	protected void applyTouchBlock() {
		if (viewPager == null) {
			return;
		}
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				return isPagerTouchBlocked();
			}
		});
	}

	/** The titles of the pages, in order. */
	protected List<CharSequence> getTitles() {
		return titles;
	}

	public void updateTabTitles(List<? extends CharSequence> newTitles) {
		if (newTitles == null) {
			return;
		}
		for (int i = 0; i < newTitles.size() && i < titles.size(); i++) {
			titles.set(i, newTitles.get(i));
			if (tabView != null) {
				tabView.setTabTitle(i, newTitles.get(i));
			}
		}
	}

	/** Redraws the pages and the tab strip after the tabs' content changed. */
	public void refresh() {
		if (viewPager != null && viewPager.getAdapter() != null) {
			viewPager.getAdapter().notifyDataSetChanged();
		}
		if (tabView != null) {
			tabView.invalidate();
		}
	}

	public void setCurrentItem(int index, boolean smoothScroll) {
		if (index < 0 || (fragments.size() > 0 && index >= fragments.size())) {
			return;
		}
		currentTab = index;
		if (tabView != null) {
			tabView.setCurrentItem(index);
		}
		if (viewPager != null && viewPager.getAdapter() != null) {
			viewPager.setCurrentItem(index, smoothScroll);
		}
	}

	public void setCurrentTab(int index, boolean smoothScroll) {
		setCurrentItem(index, smoothScroll);
	}

	public void switchTab(int index, boolean smoothScroll) {
		setCurrentItem(index, smoothScroll);
	}

	public void switchToTab(int index, boolean smoothScroll) {
		setCurrentItem(index, smoothScroll);
	}

	/** Shows a page after a delay (ms), e.g. once the pages have been laid out. */
	public void scrollToTab(final int index, final boolean smoothScroll, long delayMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setCurrentItem(index, smoothScroll);
			}
		}, delayMillis);
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public int getCurrentItem() {
		return currentTab;
	}

	public int getCurItem() {
		return currentTab;
	}

	/** The page fragment at an index, or null. */
	public Fragment getTab(int index) {
		return index >= 0 && index < fragments.size() ? fragments.get(index) : null;
	}

	public Fragment getFragment(int index) {
		return getTab(index);
	}

	public int getPageCount() {
		return pageCount > 0 ? pageCount : fragments.size();
	}

	public KtvSwipeTabView getTabView() {
		return tabView;
	}

	/** The tab's own view at an index, or null. */
	public View getTabView(int index) {
		return tabView == null ? null : tabView.getTabView(index);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/** Shows or hides a small red dot at the top right of a tab. */
	public void showTabRedDot(int index, boolean show) {
		View tab = getTabView(index);
		if (!(tab instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) tab;
		View dot = group.findViewWithTag(RED_DOT_TAG);
		if (dot == null) {
			if (!show) {
				return;
			}
			int size = (int) (6 * tab.getResources().getDisplayMetrics().density + 0.5f);
			dot = new View(tab.getContext());
			dot.setTag(RED_DOT_TAG);
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(0xffff3b30);
			dot.setBackgroundDrawable(circle);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
			params.setMargins(0, size, size, 0);
			group.addView(dot, params);
		}
		dot.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private static final String RED_DOT_TAG = "ktv_tab_red_dot";
	private static final String BADGE_TAG = "ktv_tab_badge";

	/**
	 * Shows or hides the count of new items at the top right of a tab; a count of 0 or less shows
	 * the red dot alone.
	 */
	public void setBadge(int index, boolean show, int count) {
		View tab = getTabView(index);
		if (!(tab instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) tab;
		android.widget.TextView badge = (android.widget.TextView) group.findViewWithTag(BADGE_TAG);
		boolean showCount = show && count > 0;
		if (badge == null && showCount) {
			float density = tab.getResources().getDisplayMetrics().density;
			badge = new android.widget.TextView(tab.getContext());
			badge.setTag(BADGE_TAG);
			badge.setTextColor(0xffffffff);
			badge.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 10);
			badge.setGravity(Gravity.CENTER);
			int padding = (int) (4 * density + 0.5f);
			badge.setPadding(padding, 0, padding, 0);
			GradientDrawable bg = new GradientDrawable();
			bg.setCornerRadius(8 * density);
			bg.setColor(0xffff3b30);
			badge.setBackgroundDrawable(bg);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					(int) (16 * density + 0.5f), Gravity.TOP | Gravity.RIGHT);
			group.addView(badge, params);
		}
		if (badge != null) {
			badge.setText(count > 99 ? "99+" : String.valueOf(count));
			badge.setVisibility(showCount ? View.VISIBLE : View.GONE);
		}
		showTabRedDot(index, show && !showCount);
	}

	public void updateTabTip(int index, boolean show, int count) {
		setBadge(index, show, count);
	}

	/** Passes the host's visibility on to the page shown. */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.userVisible = isVisibleToUser;
		Fragment current = getTab(currentTab);
		if (current != null) {
			current.setUserVisibleHint(isVisibleToUser);
		}
	}

	public boolean isUserVisible() {
		return userVisible;
	}

	/** The host is shown for the first time: the current page is made visible. */
	public void onFragmentFirstStart() {
		setUserVisibleHint(true);
	}

	@Override
	public void onTabSelected(int index) {
		if (index == currentTab) {
			if (listener != null) {
				listener.onTabReselected(index);
			}
		}
		setCurrentItem(index, false);
		if (listener != null) {
			listener.onTabSelected(index);
			listener.onTabClick(index);
			listener.notifyTabSelected(index);
			if (listener instanceof OnSwipeListener) {
				((OnSwipeListener) listener).selectTab(index);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (tabView != null) {
			tabView.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentTab = position;
		if (tabView != null) {
			tabView.setCurrentItem(position);
		}
		for (int i = 0; i < fragments.size(); i++) {
			fragments.get(i).setUserVisibleHint(userVisible && i == position);
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	private class PagesAdapter extends FragmentPagerAdapter {

		PagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/** Pages the host already added to the pager (under its own tags) are used as they are. */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment page = fragments.get(position);
			if (page.isAdded()) {
				return page;
			}
			return super.instantiateItem(container, position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
}
