package com.zaltatro.ktv.android.song.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Wraps the list of the hot songs page and fades in a song inserted at its top.
 */
public class PagingAdapter<T> extends WrapperAdapter<T> {
	public PagingAdapter(BaseAdapter inner) {
		super(inner);
	}

	public void bindListView(View listView) {
		if (listView instanceof AbsListView) {
			this.listView = (AbsListView) listView;
		}
	}

	public void insertItem(int index, T item) {
		insert(index, item);
	}

	public void stop() {
		pause();
	}
}
