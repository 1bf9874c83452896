package com.zaltatro.ktv.base;

import android.content.Context;

import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;

/**
 * The base of the location-based lists: rows of {@link LBSOpus} bound through a view holder.
 */
public abstract class BaseLbsAdapter extends BaseListAdapter2<LBSOpus> {

	public BaseLbsAdapter(Context context) {
		super(context);
	}
}
