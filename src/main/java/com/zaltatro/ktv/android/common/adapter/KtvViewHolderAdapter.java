package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;

import java.util.List;

/**
 * A list adapter whose rows keep their views in a {@link ViewHolder} (see {@link BaseListAdapter2}).
 */
public abstract class KtvViewHolderAdapter<T> extends BaseListAdapter2<T> {

	public KtvViewHolderAdapter(Context context) {
		super(context);
	}

	public KtvViewHolderAdapter(Context context, List<T> list) {
		super(context, list);
	}
}
