package com.zaltatro.ktv.android.common.adapter;

import android.widget.ListAdapter;

import java.util.List;

/**
 * A page's list adapter over a list of items, as the paging helpers see it. The module's item
 * adapters ({@link BaseListAdapter2}) are the ones that implement it.
 */
public interface KtvListAdapter<T> extends ListAdapter {

	void setList(List<T> list);

	void addData(List<T> list);

	List<T> getList();

	void clear();
}
