package com.zaltatro.ktv.android.common.delegate;

import android.content.Context;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * A {@link BaseDelegate} of a module screen.
 */
public class KtvBaseDelegate extends BaseDelegate {

	public KtvBaseDelegate(KtvBaseFragment fragment) {
		super(fragment);
	}

	public KtvBaseDelegate(Context context) {
		super(context);
	}
}
