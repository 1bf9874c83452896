package com.zaltatro.ktv.android.zone.helper;

import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayBar;

/**
 * A zone tab page that plays works through the zone's floating play bar.
 */
public interface FloatDelegate {

	void attach(FloatPlayBar floatPlayBar);
}
