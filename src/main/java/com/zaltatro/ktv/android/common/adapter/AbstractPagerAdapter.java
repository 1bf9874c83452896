/*
 * Base pager adapter that keeps its pages' data in one list owned by the adapter, with an inflater
 * created once from the constructor's context for subclasses to build pages with. The page count
 * and item lookups both read that list, and setItems must run on the main thread.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;

import com.zaltatro.common.app.KGCommonApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPagerAdapter<T> extends PagerAdapter {

	protected Context context = null;

	protected LayoutInflater inflater = null;

	protected ArrayList<T> items = new ArrayList<T>();

	public AbstractPagerAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	protected void checkMainThread() {
		// Compares against the thread the application recorded as main, so a background thread
		// that replaces items fails right away instead of racing the pager's reads.
		if (Thread.currentThread() != KGCommonApplication.getMainThread()) {
			throw new RuntimeException("Make sure the content of your adapter is modified from UI thread");
		}
	}

	/**
	 * 设置内容
	 */
	public void setItems(List<T> items) {
		checkMainThread();
		this.items.clear();
		if (items != null)
			this.items.addAll(items);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	public T getItem(int paramInt) {

		// Positions that are out of range, including negative ones, return null instead of
		// throwing.
		return paramInt >= 0 && paramInt < items.size() ? items.get(paramInt)
				: null;
	}

	protected LayoutInflater getInflater() {
		return inflater;
	}

}
