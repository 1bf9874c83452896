package com.zaltatro.ktv.android.animation.leonids;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

/**
 * A {@link ParticleSystem} of coloured dots, as the pk result cards show them.
 */
public class ParticleEmitter extends ParticleSystem {

	public ParticleEmitter(Activity activity, int maxParticles, List<Bitmap> bitmaps, long timeToLive) {
		super(activity, maxParticles, bitmaps, timeToLive);
	}
}
