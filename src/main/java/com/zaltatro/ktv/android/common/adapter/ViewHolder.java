package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.View;

/**
 * The views of one list row, looked up once by id and kept (see {@link ViewHolderBase}).
 */
public class ViewHolder extends ViewCache {

	public ViewHolder() {
		super();
	}

	public ViewHolder(Context context, View itemView, int[] ids) {
		super(context, itemView, ids);
	}
}
