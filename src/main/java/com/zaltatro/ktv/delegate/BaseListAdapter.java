package com.zaltatro.ktv.delegate;

import android.content.Context;
import android.view.View;

import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

/**
 * A list adapter whose rows are filled through their view cache
 * ({@link #renderData(int, View, ViewCache)}); see {@link BaseListAdapter2}.
 */
public abstract class BaseListAdapter<T> extends BaseListAdapter2<T> {

	public BaseListAdapter(Context context) {
		super(context);
	}

	@Override
	public final void renderData(int position, View convertView, ViewHolder holder) {
		renderData(position, convertView, (ViewCache) holder);
	}

	public abstract void renderData(int position, View view, ViewCache cache);
}
