package com.zaltatro.ktv.android.common.widget.songpoint.affect.interpolator;

import android.view.animation.Interpolator;

/**
 * Eases along a parabola: slow at first and faster towards the end (t squared), so a flying star
 * bends on its way while the other axis moves evenly.
 */
public class ParabolaInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float t = Math.max(0f, Math.min(1f, input));
		return t * t;
	}
}
