/*
 * Puts a RecyclerView inside the pull-to-refresh base so that a list can be pulled at its start or
 * its end. createRefreshableView builds the inner list, gives it a fixed id and turns off its
 * overscroll mode. The base then asks isReadyForPullStart and isReadyForPullEnd, which check where
 * the first and last children sit against the list's top and bottom. On API 9 and later the inner
 * list is an InternalScrollViewSDK9, which passes every overScrollBy call, with its own scroll
 * range, on to OverscrollHelper.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.datacollect.view.KgDataRecylerView;
import com.zaltatro.common.widget.listview.extra.OverscrollHelper;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.KtvResources;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
	
	
	public PullToRefreshRecyclerView(Context context) {
		super(context);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshRecyclerView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.a;
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {	
		RecyclerView scrollView;
		// API 9 and later get the subclass that forwards overscroll events; older versions get a
		// plain RecyclerView with no forwarding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			scrollView = new InternalScrollViewSDK9(context, attrs);
		} else {
			scrollView = new RecyclerView(context, attrs);
		}
		scrollView.setId(KtvResources.ViewResourceIds.recyclerView);
		// OVER_SCROLL_NEVER turns off the list's own overscroll handling.
		ViewCompat.setOverScrollMode(scrollView, ViewCompat.OVER_SCROLL_NEVER);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isFirstItemVisible();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemVisible();
	}
	

	/**
	 * 
	 * @return true if the first item is totally visible.
	 */
	private boolean isFirstItemVisible() {
		RecyclerView.LayoutManager layout = mRefreshableView.getLayoutManager();
		// With no attached child the list is empty or not laid out yet, so it counts as the start.
		final View firstLayoutChild = layout.getChildAt(0);
		if (firstLayoutChild == null) {
			return true;
		}
		// getPosition maps the first laid-out child to its adapter position, which can differ from
		// 0 after scrolling.
		int firstChildIndex = layout.getPosition(firstLayoutChild);

		boolean firstItemVisible = false;
		// Only adapter positions 0 and 1 can count as the start. If position 1 is first and its
		// top sits exactly at the list's top, item 0 is out of view above, so the result is false.
		// Otherwise a child whose top is at or below the list's top counts as visible.
		if (firstChildIndex <= 1) {
			final View firstVisibleChild = mRefreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				firstItemVisible = true;
				if (firstChildIndex == 1 &&
						firstVisibleChild.getTop() == mRefreshableView.getTop()) {
					firstItemVisible = false;
				} else {
					firstItemVisible = firstVisibleChild.getTop() >= mRefreshableView.getTop();
				}
			}
		}
		return firstItemVisible;
	}

	/**
	 * 
	 * @return true if the last item is totally visible.
	 */
	private boolean isLastItemVisible() {
		RecyclerView.Adapter adapter = mRefreshableView.getAdapter();
		
		boolean lastItemVisible = true;

		// A missing adapter or zero items returns true, so a pull from the end is allowed on an
		// empty list.
		if (null == adapter || adapter.getItemCount() == 0) 
			return lastItemVisible;
		
		// The adapter's item count is used, so the test below passes once the last visible
		// position reaches the last adapter item.
		int totalItemCount = adapter.getItemCount();
		RecyclerView.LayoutManager layoutManager = mRefreshableView.getLayoutManager();

		if (layoutManager instanceof LinearLayoutManager) {
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
			int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();


			// With 20 items the last visible position must be at least 19 before the bottom edge
			// is checked. Any smaller position means more items lie below, so the result is false.
			if (lastVisiblePosition >= (totalItemCount-1)) {
				// Subtracting the first visible position turns the adapter position into a child
				// index, for example 19 - 14 = 5. This relies on children being laid out in
				// adapter order.
				final int lastVisibleChild = lastVisiblePosition - linearLayoutManager.findFirstVisibleItemPosition();
				final View lastVisibleChildView = mRefreshableView.getChildAt(lastVisibleChild);
				if (lastVisibleChildView != null) {
					// The last item only counts when its bottom edge is inside the list's bottom,
					// not cut off.
					lastItemVisible = (lastVisibleChildView.getBottom() <= mRefreshableView.getBottom());
				} else {
					lastItemVisible = false;
				}
			} else {
				lastItemVisible = false;
			}
		} else if(layoutManager instanceof GridLayoutManager) {
			GridLayoutManager linearLayoutManager = (GridLayoutManager)layoutManager;
			int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();


			if (lastVisiblePosition >= (totalItemCount-1)) {
				final int lastVisibleChild = lastVisiblePosition - linearLayoutManager.findFirstVisibleItemPosition();
				final View lastVisibleChildView = mRefreshableView.getChildAt(lastVisibleChild);
				if (lastVisibleChildView != null) {
					lastItemVisible = (lastVisibleChildView.getBottom() <= mRefreshableView.getBottom());
				} else {
					lastItemVisible = false;
				}
			} else {
				lastItemVisible = false;
			}
		} else {
			// Any layout manager that is not a LinearLayoutManager, such as a staggered grid,
			// never reports that it is ready for a pull from the end.
			lastItemVisible = false;
		}



		return lastItemVisible;
	}
	
	private int getScollYDistance() {
		RecyclerView.LayoutManager layoutManager = mRefreshableView.getLayoutManager();
		int distance = 0;
		if (layoutManager instanceof LinearLayoutManager) {
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
			int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
			View firstVisibleView = linearLayoutManager.findViewByPosition(firstVisiblePosition);
			distance = firstVisiblePosition * firstVisibleView.getHeight() - firstVisibleView.getTop();
		}

		return distance;
	}

	@TargetApi(9)
	final class InternalScrollViewSDK9 extends KgDataRecylerView {

		public InternalScrollViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

			// The superclass runs first, so RecyclerView's own return value is kept unchanged, and
			// the helper only sees the motion after it.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);

			// Does all of the hard work...
			OverscrollHelper.a(PullToRefreshRecyclerView.this, deltaX, scrollX, deltaY, scrollY, getScrollRange(), isTouchEvent);

			return returnValue;
		}

		/**
		 * The range is the height of the first child minus the height available inside the
		 * padding, never below 0. For a 1200 px child in an 800 px view with 20 px padding at top
		 * and bottom, it is 1200 - 760 = 440.
		 */
		private int getScrollRange() {
			int scrollRange = 0;
			// With no children there is nothing to scroll, so the range stays 0.
			if (getChildCount() > 0) {
				int childSize = getChildAt(0).getHeight();
				int parentSpace = getHeight() - getPaddingBottom() - getPaddingTop();
				scrollRange = Math.max(0, childSize - parentSpace);
			}
			return scrollRange;
		}
	}
}
