package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.View;

/**
 * The views of one list row of a {@link BaseListAdapter}, looked up once by id and kept.
 */
public class ViewCache extends ViewHolderBase {

	public ViewCache() {
		super();
	}

	public ViewCache(Context context, View itemView, int[] ids) {
		super(context, itemView, ids);
	}
}
