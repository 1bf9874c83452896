// Stand-in for the host app's com.zaltatro.android.common.delegate.SwipeDelegate (the host app is not part of this project).
package com.zaltatro.android.common.delegate;

/**
 * Builds a host screen's tabs: getTabView and getViewPager lazily take the first SwipeTabView and
 * SwipeViewPage found depth-first in the fragment's view, or else create detached ones. setTabs
 * feeds TabBuilder's parallel fragment and title lists to the pager through a FragmentPagerAdapter
 * over the child fragment manager. ViewPageAdapter here reports zero pages and ignores every
 * setter.
 */
public class SwipeDelegate {
	public static class PageBuilder {
		public PageBuilder() {
		}

		public void addPage(com.zaltatro.common.base.AbsFrameworkFragment absFrameworkFragment, java.lang.String text, java.lang.String text2) {
		}
	}
	public static class TabBuilder {
		final java.util.List<android.support.v4.app.Fragment> fragments = new java.util.ArrayList<android.support.v4.app.Fragment>();
		final java.util.List<String> titles = new java.util.ArrayList<String>();
		final java.util.List<String> tags = new java.util.ArrayList<String>();

		public TabBuilder() {
		}

		/** A tab: its page, its title and the tag the page is kept under. */
		public void addTab(com.zaltatro.common.base.AbsFrameworkFragment absFrameworkFragment, java.lang.String text, java.lang.String text2) {
			fragments.add(absFrameworkFragment);
			titles.add(text);
			tags.add(text2);
		}
	}

	private final DelegateFragment fragment;
	private com.zaltatro.common.swipeTab.SwipeTabView tabView;
	private com.zaltatro.common.swipeTab.SwipeViewPage viewPager;
	private int tabCount;

	/**
	 * The tabs and pages of a host screen: the screen's own tab view and pager when its layout has
	 * them (the first of each kind), else ones of its own.
	 */
	public SwipeDelegate(DelegateFragment fragment) {
		this.fragment = fragment;
	}

	private static <T extends android.view.View> T findFirst(android.view.View root, Class<T> type) {
		if (root == null) {
			return null;
		}
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = findFirst(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public com.zaltatro.common.swipeTab.SwipeTabView getTabView() {
		if (tabView == null) {
			tabView = findFirst(fragment.getView(), com.zaltatro.common.swipeTab.SwipeTabView.class);
			if (tabView == null) {
				tabView = new com.zaltatro.common.swipeTab.SwipeTabView(fragment.getActivity());
			}
		}
		return tabView;
	}

	public com.zaltatro.common.swipeTab.SwipeViewPage getViewPager() {
		if (viewPager == null) {
			viewPager = findFirst(fragment.getView(), com.zaltatro.common.swipeTab.SwipeViewPage.class);
			if (viewPager == null) {
				viewPager = new com.zaltatro.common.swipeTab.SwipeViewPage(fragment.getActivity());
				viewPager.setId(android.view.View.generateViewId());
			}
		}
		return viewPager;
	}

	public void setTabCount(int count) {
		this.tabCount = count;
	}

	public int getTabCount() {
		return tabCount;
	}

	public void setSwipeEnabled(boolean enabled) {
		getViewPager().setSlidingEnabled(enabled);
	}

	/** Shows the tabs' pages in the pager, starting at the current one. */
	public void setTabs(final TabBuilder builder, int current) {
		tabCount = builder.fragments.size();
		getTabView().setTabTitles(builder.titles);
		getViewPager().setAdapter(new android.support.v4.app.FragmentPagerAdapter(fragment.getChildFragmentManager()) {
			@Override
			public android.support.v4.app.Fragment getItem(int position) {
				return builder.fragments.get(position);
			}

			@Override
			public int getCount() {
				return builder.fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return builder.titles.get(position);
			}
		});
		if (current >= 0 && current < tabCount) {
			getViewPager().setCurrentItem(current, false);
		}
	}
	public static class ViewPageAdapter extends android.support.v4.view.PagerAdapter {
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public boolean isViewFromObject(android.view.View view, java.lang.Object object) {
			return view == object;
		}
		public ViewPageAdapter(java.lang.Object obj, java.lang.Object obj2) {
		}

		public void setKeepFragments(boolean flag) {
		}

		public void notifyPageSelected(int value) {
		}

		public void setFragments(java.util.ArrayList arrayList, java.util.ArrayList arrayList2, int value) {
		}
	}
}
