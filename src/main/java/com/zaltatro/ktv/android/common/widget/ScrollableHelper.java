package com.zaltatro.ktv.android.common.widget;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Knows the scrollable view of the page that {@link KtvScrollableLayout} currently shows, so the
 * layout can tell whether that view is at its top and hand flings on to it.
 */
public class ScrollableHelper {

	/** A page whose scrollable view (list, scroll view, web view …) the layout follows. */
	public interface ScrollableContainer {
		View getScrollableView();
	}

	private ScrollableContainer container;

	public void setCurrentScrollableContainer(ScrollableContainer container) {
		this.container = container;
	}

	public void setCurrentScrollableContainer(final View scrollableView) {
		this.container = scrollableView == null ? null : new ScrollableContainer() {
			@Override
			public View getScrollableView() {
				return scrollableView;
			}
		};
	}

	public boolean hasScrollableView() {
		return getScrollableView() != null;
	}

	public View getScrollableView() {
		return container == null ? null : container.getScrollableView();
	}

	private com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate canScrollDelegate;

	/** When set, the delegate answers whether the content can still scroll up. */
	public void setCanScrollVerticallyDelegate(
			com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate delegate) {
		this.canScrollDelegate = delegate;
	}

	/** Whether the scrollable view shows its first line; true when there is none. */
	public boolean isTop() {
		if (canScrollDelegate != null) {
			return !canScrollDelegate.canScrollVertically(-1);
		}
		View view = getScrollableView();
		if (view == null) {
			return true;
		}
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			if (list.getChildCount() == 0) {
				return true;
			}
			View first = list.getChildAt(0);
			return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
		}
		if (view instanceof RecyclerView) {
			return !view.canScrollVertically(-1);
		}
		if (view instanceof ScrollView || view instanceof WebView) {
			return view.getScrollY() <= 0;
		}
		return !view.canScrollVertically(-1);
	}

	/** Passes the rest of a fling on to the scrollable view. */
	public void smoothScrollBy(int velocityY, int distance, int duration) {
		View view = getScrollableView();
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				list.fling(velocityY);
			} else {
				list.smoothScrollBy(distance, duration);
			}
		} else if (view instanceof ScrollView) {
			((ScrollView) view).fling(velocityY);
		} else if (view instanceof RecyclerView) {
			((RecyclerView) view).fling(0, velocityY);
		} else if (view instanceof WebView) {
			((WebView) view).flingScroll(0, velocityY);
		}
	}
}
