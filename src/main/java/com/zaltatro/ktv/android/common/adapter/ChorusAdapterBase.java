package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;

/**
 * The base of the opus and chorus row adapters: a {@link BaseListAdapter2} whose rows bind
 * through a {@link ViewHolder}.
 */
public abstract class ChorusAdapterBase<T> extends BaseListAdapter2<T> {

	public ChorusAdapterBase(Context context) {
		super(context);
	}
}
