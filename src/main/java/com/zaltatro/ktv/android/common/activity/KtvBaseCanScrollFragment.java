package com.zaltatro.ktv.android.common.activity;

import com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

	/**
	 * Base for swipe fragments that also report whether their content can scroll vertically.
	 */
	public abstract class KtvBaseCanScrollFragment extends KtvSwipeBaseFragment implements CanScrollVerticallyDelegate{

}
