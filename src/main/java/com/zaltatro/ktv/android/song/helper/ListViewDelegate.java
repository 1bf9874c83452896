/*
 * Keeps a tab type and a pull-to-refresh list, and reacts to TabChangeEvent posts on the default
 * EventBus. Only an event whose type equals this delegate's tab moves the list to its first row,
 * and the delegate unregisters from the bus when its fragment is destroyed.
 */
package com.zaltatro.ktv.android.song.helper;

import android.widget.ListView;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.event.song.TabChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * Scrolls a ranking list back to its top when the tab of its type is tapped again (a
 * TabChangeEvent of that type).
 */
public class ListViewDelegate extends KtvBaseDelegate {
	private final int tabType;
	private KtvPullToRefreshListView listView;

	public ListViewDelegate(KtvBaseFragment fragment, int tabType) {
		super(fragment);
		this.tabType = tabType;
	}

	public void setListView(KtvPullToRefreshListView listView) {
		this.listView = listView;
	}

	public void bindListView(KtvPullToRefreshListView listView) {
		setListView(listView);
	}

	/**
	 * Returns without scrolling for another tab's event or before a list is bound; the jump to row
	 * 0 happens only when the refreshable view is a ListView.
	 */
	public void onEventMainThread(TabChangeEvent event) {
		if (event == null || event.type != tabType || listView == null) {
			return;
		}
		if (listView.getRefreshableView() instanceof ListView) {
			((ListView) listView.getRefreshableView()).setSelection(0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops event delivery after destroy, so later tab taps no longer reach this delegate or
		// its list.
		EventBus.getDefault().unregister(this);
	}
}
