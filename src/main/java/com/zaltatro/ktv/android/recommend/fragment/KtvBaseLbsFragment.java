package com.zaltatro.ktv.android.recommend.fragment;

import android.os.Bundle;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

public abstract class KtvBaseLbsFragment extends KtvSwipeBaseFragment {
	
	protected LocationHelper locationHelper = LocationHelper
			.getInstance(KGCommonApplication.getContext());
	/** The same helper under the names the pages use. */
	protected LocationHelper locationUtils = locationHelper;
	protected LocationHelper lbsLocation = locationHelper;
	/**当前fragment代表的类型**/
	protected int fragmentType;
	/** The page's list source (the "type" argument). */
	protected int sourceType;
	/** Set once the page loads by location rather than by city. */
	protected boolean locationReady;
	/** True while the page is not the one shown. */
	protected boolean inBackground;
	/** Set when the view is destroyed; late replies are dropped. */
	protected boolean finishing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding an int "type"; getArguments() is read without a null check.
		fragmentType = getArguments().getInt("type");
		sourceType = fragmentType;
	}

	@Override
	public void onDestroyView() {
		finishing = true;
		super.onDestroyView();
	}

	/** The location is wanted now: the page starts its location-based load. */
	protected void onStartLoad() {
		locationReady = true;
	}

	/** The container switched tabs away from preIndex. */
	public void onTabChanged(int preIndex) {
	}

	@Override
	public void onVisibleChanged(boolean isVisible) {
		inBackground = !isVisible;
	}

	public void backToTop() {
		scrollToTop();
	}

	/** The container has a position: the page loads by location. */
	public void onLocationReady() {
		onStartLoad();
	}

	/** Locating failed with the given code: the page goes on without a location. */
	public void onLocationError(int errorCode) {
		onTabChanged(errorCode);
	}

	/** The container asks the page for its data (the page was chosen). */
	public void loadData() {
		refresh();
	}

	/** The page's first load; fromUser when a gesture started it. */
	public void initLoad(boolean fromUser) {
		setUserVisibleHint(true);
	}

	/** The page became (true) or stopped being (false) the container's current tab. */
	public void setCurrentTab(boolean current) {
		setTabSelected(current);
	}

	@Override
	public void refresh() {

	}

	public void setLocationRequired(boolean required) {
		if (required) {
			onStartLoad();
		}
	}

	@Override
	public void setVisibleOnFragment(boolean isVisibleOnFragment) {
		// Hidden means paused.
		this.isPaused = !isVisibleOnFragment;
	}

	public void setVisible(boolean isVisible) {
		// Same field as above: hidden means paused.
		this.isPaused = !isVisible;
	}
}
