package com.zaltatro.ktv.android.recommend.fragment;

import android.os.Bundle;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

public abstract class KtvBaseLbsFragment extends KtvSwipeBaseFragment {
	
	protected LocationHelper locationHelper = LocationHelper
			.getInstance(KGCommonApplication.getContext());
	/**当前fragment代表的类型**/
	protected int fragmentType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding an int "type"; getArguments() is read without a null check.
		fragmentType = getArguments().getInt("type");
	}

	@Override
	public void refresh() {

	}

	public void setLocationRequired(boolean required) {
	}

	@Override
	public void setVisibleOnFragment(boolean isVisibleOnFragment) {
		// Hidden means paused.
		this.isPaused = !isVisibleOnFragment;
	}

	public void setVisible(boolean isVisible) {
		// Same field as above but not negated: true here marks the fragment paused.
		this.isPaused = isVisible;
	}
}
