package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the module's list adapters: keeps the context its rows are made in.
 */
public abstract class KtvBaseAdapter extends BaseAdapter {

	protected Context mContext;

	public KtvBaseAdapter() {
	}

	public KtvBaseAdapter(Context context) {
		this.mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	protected LayoutInflater getInflater() {
		return LayoutInflater.from(mContext);
	}
}
