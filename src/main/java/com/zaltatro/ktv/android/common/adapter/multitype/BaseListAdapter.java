package com.zaltatro.ktv.android.common.adapter.multitype;

import android.content.Context;

/**
 * A multi-type recycler list under the name these lists use; see {@link MultiItemTypeAdapter}.
 */
public class BaseListAdapter<T> extends MultiItemTypeAdapter<T> {

	public BaseListAdapter(Context context) {
		super(context);
	}
}
