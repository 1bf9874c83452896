/*
 * Keeps the list adapter's items in its own list. Each method that changes the list first runs the
 * UI-thread check. Lookup by position returns null when the index is out of range.
 */
package com.zaltatro.ktv.android.common.adapter;

import com.zaltatro.android.common.utils.UiThreadChecker;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter<T> extends KtvBaseAdapter {

	protected ArrayList<T> items = new ArrayList<T>();
	
	protected void checkMainThread() {
		UiThreadChecker.check();
	}
	
	/**
	 * Replaces the whole contents, and a null list leaves the adapter empty. Neither this method
	 * nor addData sends a change notification.
	 */
	public void setData(List<T> items) {
		checkMainThread();
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
	}
	
	public void addData(List<T> items) {
		checkMainThread();
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
		}
	}

	public void clear() {
		checkMainThread();
		items.clear();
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
		// Negative or too-large positions give null instead of throwing.
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
