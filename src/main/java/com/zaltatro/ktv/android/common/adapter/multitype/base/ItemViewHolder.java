package com.zaltatro.ktv.android.common.adapter.multitype.base;

import android.content.Context;
import android.view.View;

import com.zaltatro.ktv.android.common.adapter.ViewHolderBase;

/**
 * The views of one row of a multi-type list, looked up by id and kept.
 */
public class ItemViewHolder extends ViewHolderBase {

	public ItemViewHolder(Context context, View itemView) {
		super(context, itemView, null);
	}

	public View getConvertView() {
		return getItemView();
	}
}
