package com.zaltatro.ktv.android.common.adapter.recharge.holder;

import android.view.View;

/**
 * Row holder of a {@link com.zaltatro.ktv.android.common.adapter.recharge.BaseRechargeAdapter}; see
 * {@link com.zaltatro.ktv.android.common.adapter.recycler.holder.AdapterViewHolder}.
 */
public class AdapterViewHolder extends com.zaltatro.ktv.android.common.adapter.recycler.holder.AdapterViewHolder {

	public AdapterViewHolder(View itemView) {
		super(itemView);
	}
}
