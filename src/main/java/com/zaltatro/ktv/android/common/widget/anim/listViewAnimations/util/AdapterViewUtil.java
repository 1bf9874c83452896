package com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Adapter view utility class to perform common actions based on an adapter view
 * wrapper.
 * 
 */
public class AdapterViewUtil {

	/**
	 * Private constructor because this is an utility class.
	 */
	private AdapterViewUtil() {

	}

	/**
	 * Returns the adapter's index of a certain view.
	 * 
	 * @param adapterViewWrapper the wrapper for the adapter view
	 * @param view the view for which the index is retrieved
	 * @return int the adapter index, excluding header views
	 */
	public static int getPositionForView(
			final ListViewWrapper adapterViewWrapper, final View view) {
		// Subtracts the header count so 0 is the first adapter item; a view among the headers
		// gives a negative result.
		return adapterViewWrapper.getPositionForView(view)
				- adapterViewWrapper.getHeaderViewsCount();
	}

	/**
	 * Get Position for view, excluding header views of a list view.
	 * 
	 * @param listView list view
	 * @param view view
	 * @return position int
	 */
	public static int getPositionForView(AbsListView listView, View view) {
		int pos = listView.getPositionForView(view);
		// Only a ListView has header views here; other AbsListView types keep the raw position.
		if (listView instanceof ListView) {
			pos -= ((ListView) listView).getHeaderViewsCount();
		}

		return pos;
	}

	/**
	 * Returns view for given adapter position.
	 * 
	 * @param adapterViewWrapper wrapper for the adapter view
	 * @param position the adapter position the view is wanted for
	 * @return View the child view of adapterViewWrapper at the given position
	 *         or null if no suitable child view exists in adapterViewWrapper
	 */
	public static View getViewForPosition(
			final ListViewWrapper adapterViewWrapper, final int position) {
		View wantedView = null;

		final int adapterChildCount = adapterViewWrapper.getChildCount();

		// Scans only attached children, so an item scrolled off screen yields null; the loop stops
		// at the first match.
		for (int index = 0; index < adapterChildCount && wantedView == null; index++) {
			final View child = adapterViewWrapper.getChildAt(index);

			if (child != null
					&& getPositionForView(adapterViewWrapper, child) == position) {
				wantedView = child;
			}
		}

		return wantedView;
	}

	/**
	 * get view for position.
	 * 
	 * @param listView list view
	 * @param position posistion
	 * @return view view
	 */
	public static View getViewForPosition(AbsListView listView, int position) {
		View wantedView = null;

		final int adapterChildCount = listView.getChildCount();

		// Compares header-adjusted positions, so position is an adapter index, not a child index.
		for (int index = 0; index < adapterChildCount && wantedView == null; index++) {
			final View child = listView.getChildAt(index);

			if (child != null
					&& getPositionForView(listView, child) == position) {
				wantedView = child;
			}
		}

		return wantedView;
	}

}
