package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * All mutators assert the main thread first. None of them notify the list; callers must.
 */
public abstract class BaseListAdapter<T> extends KtvBaseAdapter{
	
	protected ArrayList<T> items = new ArrayList<T>();

	public BaseListAdapter() {
	}

	public BaseListAdapter(Context context) {
		super(context);
	}

	public BaseListAdapter(Context context, List<T> itemList) {
		super(context);
		if (itemList != null) {
			items.addAll(itemList);
		}
	}

	
	protected void assertMainThread(){
		com.zaltatro.android.common.utils.ThreadUtils.assertMainThread();
	}
	
	/**
	 * 初始化数据
	 * @param itemList
	 */
	public void setItems(List<T> itemList){
		assertMainThread();
		items.clear();
		if(itemList!=null){
			items.addAll(itemList);
		}
	}
	
	/**
	 * 添加items
	 * @param itemList
	 */
	public void addItems(List<T> itemList){
		assertMainThread();
		// Null or empty lists are ignored.
		if(itemList!=null&&itemList.size()>0){
			items.addAll(itemList);
		}
	}
	
	public void clearItems(){
		assertMainThread();
		items.clear();
	}
	
	public ArrayList<T> getItems() {
		// Returns the live list, so changes made through it skip the main-thread check.
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	/**
	 * 根据position获取单个item提供UI渲染用
	 * @param position
	 * @return
	 */
	@Override
	public T getItem(int position) {
		if(position<0||position>=items.size()){
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids do not follow items when the list changes.
		return position;
	}
}
