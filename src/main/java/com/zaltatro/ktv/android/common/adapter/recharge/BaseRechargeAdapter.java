package com.zaltatro.ktv.android.common.adapter.recharge;

import android.content.Context;
import android.view.View;

import com.zaltatro.ktv.android.common.adapter.recharge.holder.AdapterViewHolder;

import java.util.List;

/**
 * A one-layout recycler adapter whose subclasses fill a row in
 * {@link #convert(AdapterViewHolder, Object, int)}.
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
		convert((AdapterViewHolder) holder, item, position);
	}

	protected abstract void convert(AdapterViewHolder holder, T item, int position);
}
