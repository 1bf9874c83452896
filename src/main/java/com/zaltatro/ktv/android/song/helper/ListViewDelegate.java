package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.song.activity.FriendsRankingFragment;

public class ListViewDelegate {
	public ListViewDelegate(FriendsRankingFragment arg0, int arg1) {
	}

	private KtvPullToRefreshListView listView;

	public void setListView(KtvPullToRefreshListView arg0) {
		this.listView = arg0;
	}
}
