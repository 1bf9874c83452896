package com.zaltatro.ktv.base;

import android.content.Context;

import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;

/**
 * A list adapter over items of any type (rows cast what {@link #getItemT(int)} gives); see
 * {@link BaseListAdapter2}.
 */
public abstract class KtvBaseAdapter extends BaseListAdapter2<Object> {

	public KtvBaseAdapter(Context context) {
		super(context);
	}
}
