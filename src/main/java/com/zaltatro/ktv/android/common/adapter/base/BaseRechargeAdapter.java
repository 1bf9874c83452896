package com.zaltatro.ktv.android.common.adapter.base;

import android.content.Context;
import android.view.View;

import com.zaltatro.ktv.android.common.adapter.base.holder.AdapterViewHolder;

import java.util.List;

/**
 * A one-layout recycler adapter whose subclasses fill a row in
 * {@link #bindItem(AdapterViewHolder, Object, int)}.
 */
public abstract class BaseRechargeAdapter<T> extends com.zaltatro.ktv.android.common.adapter.recycler.BaseRechargeAdapter<T> {

	public BaseRechargeAdapter(Context context, int layoutId, List<T> datas) {
		super(context, layoutId, datas);
	}

	@Override
	protected com.zaltatro.ktv.android.common.adapter.recycler.holder.AdapterViewHolder createHolder(View itemView) {
		return new AdapterViewHolder(itemView);
	}

	@Override
	protected final void bindView(com.zaltatro.ktv.android.common.adapter.recycler.holder.AdapterViewHolder holder, T item, int position) {
		bindItem((AdapterViewHolder) holder, item, position);
	}

	protected abstract void bindItem(AdapterViewHolder holder, T item, int position);
}
