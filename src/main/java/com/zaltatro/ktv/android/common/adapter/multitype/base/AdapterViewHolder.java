package com.zaltatro.ktv.android.common.adapter.multitype.base;

import android.content.Context;
import android.view.View;

/**
 * The views of one row of a multi-type list adapter (a list view's row).
 */
public class AdapterViewHolder extends ItemViewHolder {

	public AdapterViewHolder(Context context, View itemView) {
		super(context, itemView);
	}
}
