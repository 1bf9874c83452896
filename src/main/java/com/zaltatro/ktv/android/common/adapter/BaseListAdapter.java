package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All mutators assert the main thread first. None of them notify the list; callers must.
 */
public abstract class BaseListAdapter<T> extends KtvBaseAdapter implements KtvListAdapter<T> {
	
	protected ArrayList<T> items = new ArrayList<T>();
	/** The same list as {@link #items}; subclasses may assign it a list of their own (see {@link #currentItems}). */
	protected List<T> mList = items;
	protected LayoutInflater mInflater;
	/** The same inflater as {@link #mInflater}. */
	protected LayoutInflater inflater;

	public BaseListAdapter() {
	}

	public BaseListAdapter(Context context) {
		super(context);
		this.mInflater = context == null ? null : LayoutInflater.from(context);
		this.inflater = mInflater;
	}

	public BaseListAdapter(Context context, List<T> itemList) {
		this(context);
		if (itemList != null) {
			items.addAll(itemList);
		}
	}

	
	/** The list in use: picks up a list a subclass assigned to {@link #mList} (null reads as empty). */
	@SuppressWarnings("unchecked")
	protected ArrayList<T> currentItems() {
		if (mList != items) {
			items = mList instanceof ArrayList ? (ArrayList<T>) mList
					: mList == null ? new ArrayList<T>() : new ArrayList<T>(mList);
			mList = items;
		}
		return items;
	}

	protected void assertMainThread(){
		com.zaltatro.android.common.utils.ThreadUtils.assertMainThread();
	}

	/** The same check as {@link #assertMainThread}. */
	protected void checkRunInUiThread() {
		assertMainThread();
	}
	
	/**
	 * 初始化数据
	 * @param itemList
	 */
	public void setAllItems(List<T> itemList){
		assertMainThread();
		List<T> source = itemList == null ? null : new ArrayList<T>(itemList);
		currentItems().clear();
		if(source!=null){
			currentItems().addAll(source);
		}
	}
	
	/**
	 * 添加items
	 * @param itemList
	 */
	public void addAllItems(List<T> itemList){
		assertMainThread();
		// Null or empty lists are ignored.
		if(itemList!=null&&itemList.size()>0){
			currentItems().addAll(itemList);
		}
	}
	
	/** Puts the items in at this position (e.g. 0 for newer items on top) and redraws. */
	public void addData(int index, List<T> list) {
		assertMainThread();
		if (list == null || list.isEmpty()) {
			return;
		}
		ArrayList<T> current = currentItems();
		current.addAll(Math.max(0, Math.min(index, current.size())), list);
		mList = items;
		notifyDataSetChanged();
	}

	/** Takes the item out of the list (if there) and redraws. */
	public void removeItem(Object item) {
		assertMainThread();
		if (currentItems().remove(item)) {
			mList = items;
			notifyDataSetChanged();
		}
	}

	public void clearItems(){
		assertMainThread();
		currentItems().clear();
	}

	public void clear() {
		clearItems();
	}
	
	public ArrayList<T> getItems() {
		// Returns the live list, so changes made through it skip the main-thread check.
		return currentItems();
	}

	@Override
	public int getCount() {
		return currentItems().size();
	}
	
	/**
	 * 根据position获取单个item提供UI渲染用
	 * @param position
	 * @return
	 */
	@Override
	public T getItem(int position) {
		if(position<0||position>=currentItems().size()){
			return null;
		}
		return currentItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids do not follow items when the list changes.
		return position;
	}

	/** The layout of the row at a position; subclasses that override getView need none. */
	public View getLayout(LayoutInflater inflater, int position) {
		return null;
	}

	/** The ids of the row's views that {@link #renderData} reads. */
	public int[] getFindViewByIDs(int position) {
		return new int[0];
	}

	/** Fills the row at a position; subclasses override the form they need. */
	public void renderData(int position, View convertView, ViewHolder holder) {
		renderData(position, convertView, (ViewCache) holder);
	}

	public void renderData(int position, View convertView, ViewCache cache) {
		renderData(position, convertView, (ViewHolderBase) cache);
	}

	public void renderData(int position, View convertView, ViewHolderBase holder) {
	}

	/** Replaces the items and notifies the list. */
	public void setList(List<T> list) {
		setAllItems(list);
		notifyDataSetChanged();
	}

	/** Adds items at the end and notifies the list. */
	public void addData(List<T> list) {
		addAllItems(list);
		notifyDataSetChanged();
	}

	/** The item at a position, or null outside the list. */
	public T getItemT(int position) {
		return getItem(position);
	}

	public List<T> getList() {
		return currentItems();
	}

	public boolean hasNoItems() {
		return currentItems().isEmpty();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder cache = null;
		if (convertView != null) {
			Object tag = convertView.getTag(R.id.ktv_view_holder_tag);
			if (tag instanceof ViewHolder) {
				cache = (ViewHolder) tag;
			}
		}
		if (cache == null) {
			if (mInflater == null) {
				mInflater = LayoutInflater.from(parent.getContext());
			}
			convertView = getLayout(mInflater, position);
			if (convertView == null) {
				return new View(parent.getContext());
			}
			cache = new ViewHolder(mContext, convertView, getFindViewByIDs(position));
			convertView.setTag(R.id.ktv_view_holder_tag, cache);
		}
		renderData(position, convertView, cache);
		return convertView;
	}
}
