package com.zaltatro.ktv.android.zone.helper;

import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayBar;

/**
 * A zone tab page that plays works through the zone's floating play bar.
 */
public interface FloatDelegate {

	void attach(FloatPlayBar floatPlayBar);

	/** The float play bar was shown or hidden. */
	default void onFloatVisibilityChanged(boolean isVisible) {
	}

	/** The float play bar was closed. */
	default void onFloatHidden() {
	}
}
