/*
 * Base list adapter for one kind of data. The adapter owns an item list that setItems replaces,
 * addItems appends to and clear empties, and each of these first checks that it runs on the main
 * thread. The count, item and id lookups all read that list.
 */
package com.zaltatro.ktv.android.common.adapter;

import com.zaltatro.android.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *         一类数据(如一首歌)的列表适配器
 * 
 */
public abstract class ListDataAdapter<T> extends BaseListAdapter {

	protected ArrayList<T> items = new ArrayList<T>();

	protected void checkUiThread() {
		ThreadUtils.checkMainThread();
	}

	/**
	 * 设置内容
	 */
	public void setItems(List<T> items) {
		checkUiThread();
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}

	}

	public void addItems(List<T> items) {
		checkUiThread();
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
		}
	}

	public void clear(){
		checkUiThread();
		items.clear();
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made through it bypass the
	 * thread check.
	 */
	public ArrayList<T> getItems() {
		return items;
	}


	@Override
	public int getCount() {
		return items.size();
	}


	@Override
	public T getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

}
