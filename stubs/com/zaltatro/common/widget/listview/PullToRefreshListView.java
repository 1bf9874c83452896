// Stand-in for the host app's pull-to-refresh list (the host app is not part of this project).
package com.zaltatro.common.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}
}
