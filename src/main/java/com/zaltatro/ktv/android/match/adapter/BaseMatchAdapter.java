/*
 * Turns a list into rows: subclasses create each row view, name the child view ids to look up, and
 * fill the row from a cached ViewHolder. getView builds the holder only when no recycled view is
 * passed in, stores it as the view's tag and reads it back on later calls. renderData runs only
 * for positions that fall inside mList.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public abstract class BaseMatchAdapter<TItem> extends BaseListAdapter2<TItem> {

	/**
	 * 构造方法，创建adapter对象
	 * 
	 * @param context
	 * @param listData
	 */
	public BaseMatchAdapter(Context context, List<TItem> listData) {
		super(context,listData);
	}
	
	public BaseMatchAdapter(Context context) {
		super(context);
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Returns null because getView below builds rows with createItemView instead.
		return null;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createItemView(mInflater,parent , position);
			if (convertView == null) {
				return null;
			}
			View c = null;
			int[] ids = getFindViewByIDs(position);
			// A null id array is treated as empty, so the holder stays empty and every later get
			// on it finds nothing.
			if (null == ids) {
				ids = new int[0];
			}
			int length = ids.length;
			for (int i = 0; i < length; i++) {
				int id = ids[i];
				c = convertView.findViewById(id);
				holder.put(id, c);
			}
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder stored a few lines above, so this cast holds only
			// for views this method created.
			holder = (ViewHolder) convertView.getTag();
		}
		// An out-of-range position or an empty list returns the row without rendering. For
		// example, position 5 on a 5-item list is skipped.
		if (position < 0 || CollectionUtils.isEmpty(mList)
				|| position >= mList.size()) {
			return convertView;
		}
		renderData(position, convertView, holder);
		return convertView;
	}

	/**
	 * 创建itemview,返回null则不会走render
	 * 
	 * @param inflater
	 * @param position
	 * @return
	 */
	public abstract View createItemView(LayoutInflater inflater, ViewGroup parent, int position);
	

	@Override
	public abstract int[] getFindViewByIDs(int position);

	@Override
	public abstract void renderData(int position, View contentView,
			ViewHolder viewHolder);

}
