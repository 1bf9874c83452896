/*
 * Backs a list adapter with its own ArrayList of items, asserting the UI thread on every
 * replacement.
 */
package com.zaltatro.ktv.android.common.adapter;

import com.zaltatro.android.common.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  通用adapter
 *
 */
@SuppressWarnings("rawtypes")
public abstract class ListBaseAdapter<T> extends ItemAdapterBase{

	protected ArrayList<T> items = new ArrayList<T>();

	protected void checkUiThread() {
		ThreadUtil.assertUiThread();
	}

	/**
	 * Copies entries into the owned list, so later edits to the caller's list are not seen; null
	 * only clears.
	 */
	public void setItems(List<T> items) {
		checkUiThread();
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
	}
	
	
	public ArrayList<T> getItems(){
	    return items;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public T getItem(int position) {
		// Positions like -1 or getCount() return null rather than throwing.
		if ((position >= 0) && (position < this.items.size())) {
			return this.items.get(position);
		}
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}


}
