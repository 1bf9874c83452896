package com.zaltatro.ktv.android.common.helper;

import android.widget.ListView;

import com.zaltatro.ktv.android.common.util.QuickMenuHelper;

/**
 * Opens one row's menu of a list and closes the one open before, under the names the download
 * list uses; see {@link QuickMenuHelper}.
 */
public class ListExpandHelper {

	private ListExpandHelper() {
	}

	/** Whether the row's menu is open (or opening). */
	public static boolean isVisibleItem(int position) {
		return QuickMenuHelper.isPositionExpanded(position);
	}

	/** Opens the menu of row expandPosition (-1: none) and closes that of row collapsePosition. */
	public static void updateExpand(int expandPosition, int collapsePosition, ListView list, int menuViewId) {
		QuickMenuHelper.animateMenu(expandPosition, collapsePosition, list, menuViewId);
	}
}
