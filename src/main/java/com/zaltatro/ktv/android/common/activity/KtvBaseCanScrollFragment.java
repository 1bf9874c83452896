package com.zaltatro.ktv.android.common.activity;

import com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

	/**
	 * Base for swipe fragments that also report whether their content can scroll vertically.
	 */
	public abstract class KtvBaseCanScrollFragment extends KtvSwipeBaseFragment implements CanScrollVerticallyDelegate{

	/** Scrolls the tab's own list back to its top. */
	public void scrollContentToTop() {
		scrollToTop();
	}

	/** Loads the tab's songs again (a tab of the song home that lists songs does so). */
	public void refreshSongs() {
	}

	/** The tab's first page is loaded once its view is built (results wait for the first start). */
	protected void onLoadFirstPage() {
	}

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onLoadFirstPage();
	}

		/** The page key of the screen holding this page; events of that screen carry it. */
		protected String pageTag;
		/** The dialog the page shows now (a confirm dialog), if any. */
		protected android.app.Dialog dialog;
		/** The list the page scrolls, as the holding screen's scrollable header layout asks it. */
		protected android.widget.AbsListView scrollListView;

		@Override
		public void onAttach(android.content.Context context) {
			super.onAttach(context);
			android.support.v4.app.Fragment parent = getParentFragment();
			pageTag = parent instanceof KtvBaseFragment ? ((KtvBaseFragment) parent).getPageKey() : getPageKey();
		}

		@Override
		public void dismissDialog() {
			super.dismissDialog();
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
		}

		/** The page's list, once its view exists. */
		public void attachListView(android.widget.AbsListView listView) {
			this.scrollListView = listView;
		}

		public void updateListView(android.widget.AbsListView listView) {
			attachListView(listView);
		}

		public void registerListView(android.widget.AbsListView listView) {
			attachListView(listView);
		}

		/** The holding screen tells the page whether its tab is the one shown. */
		public void setTabVisible(boolean isVisibleToUser) {
			setPageSelected(isVisibleToUser);
		}

		/** Scrolls the page's list (the first list in its view) back to the top. */
		public void scrollListToTop() {
			android.view.View list = scrollListView != null ? scrollListView : findList(getView());
			if (list instanceof android.widget.AbsListView) {
				((android.widget.AbsListView) list).setSelection(0);
			} else if (list instanceof android.support.v7.widget.RecyclerView) {
				((android.support.v7.widget.RecyclerView) list).scrollToPosition(0);
			}
		}

		private static android.view.View findList(android.view.View v) {
			if (v instanceof android.widget.AbsListView || v instanceof android.support.v7.widget.RecyclerView) {
				return v;
			}
			if (v instanceof android.view.ViewGroup) {
				android.view.ViewGroup g = (android.view.ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					android.view.View found = findList(g.getChildAt(i));
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

}
