package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: a subclass gives a row's layout
 * ({@link #getLayout(LayoutInflater, int)}), the ids of the views it binds
 * ({@link #getFindViewByIDs(int)}) and fills the row ({@link #renderData(int, View, ViewHolder)}).
 * The list is changed on the main thread only; the changing methods notify the list.
 */
public abstract class BaseListAdapter2<T> extends BaseAdapter implements KtvListAdapter<T> {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/** The same inflater as {@link #mInflater}. */
	protected LayoutInflater inflater;
	/** Subclasses may put another list in its place (the constructor holds a given list by reference). */
	public List<T> mList = new ArrayList<T>();
	/** The same list as {@link #mList}. */
	protected List<T> items = mList;

	public BaseListAdapter2(Context context) {
		this.mContext = context;
		this.mInflater = context == null ? null : LayoutInflater.from(context);
		this.inflater = mInflater;
	}

	/** Shows the given list itself: what the caller adds to or removes from it shows on the next notify. */
	public BaseListAdapter2(Context context, List<T> list) {
		this(context);
		if (list != null) {
			mList = list;
			items = list;
		}
	}

	public abstract View getLayout(LayoutInflater inflater, int position);

	public abstract int[] getFindViewByIDs(int position);

	public abstract void renderData(int position, View convertView, ViewHolder holder);

	/** Throws when called off the main thread, where the list must not change. */
	protected void checkRunInUiThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("adapter data must be changed on the main thread");
		}
	}

	// ---- data ----

	/** Shows a copy of the list, in a list of its own (a list the constructor was given stays as its caller keeps it). */
	public void setList(List<T> list) {
		checkRunInUiThread();
		mList = new ArrayList<T>();
		items = mList;
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setData(List<T> list) {
		setList(list);
	}

	public void addData(List<T> list) {
		checkRunInUiThread();
		if (list != null && !list.isEmpty()) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** Puts the items in at this position (e.g. 0 for newer items on top) and redraws. */
	public void addData(int index, List<T> list) {
		checkRunInUiThread();
		if (list != null && !list.isEmpty()) {
			mList.addAll(Math.max(0, Math.min(index, mList.size())), list);
		}
		notifyDataSetChanged();
	}

	public void addData(T item) {
		checkRunInUiThread();
		if (item != null) {
			mList.add(item);
		}
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		checkRunInUiThread();
		if (position >= 0 && position < mList.size()) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}

	public void removeItem(Object item) {
		checkRunInUiThread();
		if (mList.remove(item)) {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		checkRunInUiThread();
		mList.clear();
		notifyDataSetChanged();
	}

	/** The live list of items. */
	public List<T> getItems() {
		return mList;
	}

	public List<T> getList() {
		return mList;
	}

	public List<T> getDatas() {
		return mList;
	}

	public T getItemT(int position) {
		if (position < 0 || position >= mList.size()) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	public boolean hasNoItems() {
		return mList.isEmpty();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemT(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// ---- rows ----

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (tag instanceof ViewHolder) {
				holder = (ViewHolder) tag;
			}
		}
		if (holder == null) {
			if (mInflater == null) {
				mInflater = LayoutInflater.from(parent.getContext());
				inflater = mInflater;
			}
			convertView = getLayout(mInflater, position);
			if (convertView == null) {
				return new View(parent.getContext());
			}
			holder = new ViewHolder(mContext, convertView, getFindViewByIDs(position));
			convertView.setTag(holder);
		}
		renderData(position, convertView, holder);
		return convertView;
	}
}
