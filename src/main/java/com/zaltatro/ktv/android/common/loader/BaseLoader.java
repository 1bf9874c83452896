package com.zaltatro.ktv.android.common.loader;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * A screen's data loader; see {@link com.zaltatro.ktv.android.common.event.BaseLoader}. Answers
 * carry a {@link LoadType} as their request type.
 */
public abstract class BaseLoader<T> extends com.zaltatro.ktv.android.common.event.BaseLoader<T> {

	public BaseLoader(KtvBaseFragment fragment) {
		super(fragment);
	}
}
