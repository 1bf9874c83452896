/*
 * Fades a particle's alpha over a time window: before startTime it holds the start alpha, after
 * endTime the end alpha, and in between the interpolator shapes the blend. Duration and range are
 * computed in the constructor, so each update only divides and scales.
 */
package com.zaltatro.ktv.android.animation.leonids.modifier;

import android.view.animation.Interpolator;

import com.zaltatro.ktv.android.animation.leonids.Particle;

/**
 * 透明度
 * 
 */
public class AlphaModifier implements ParticleModifier {

	private int minAlpha, maxAlpha;
	private long startTime, endTime;
	private float duration, alphaRange;
	private Interpolator interpolator;

	/**
	 * @param startAlpha
	 *            起始透明度
	 * @param endAlpha
	 *            结束透明度
	 * @param startTime
	 *            显示动画的起始时间点
	 * @param endTime
	 *            显示动画要结束的时间点
	 * @param interpolator
	 *            动画插值器
	 */
	public AlphaModifier(int startAlpha, int endAlpha, long startTime,
			long endTime, Interpolator interpolator) {
		this.minAlpha = startAlpha;
		this.maxAlpha = endAlpha;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = this.endTime - this.startTime;
		this.alphaRange = this.maxAlpha - this.minAlpha;
		this.interpolator = interpolator;
	}

	@Override
	public void updateParticle(Particle particle, long miliseconds) {
		if (miliseconds < startTime) {
			particle.alpha = minAlpha;
		} else if (miliseconds > endTime) {
			particle.alpha = maxAlpha;
		} else {
			float interpolation = interpolator
					.getInterpolation((miliseconds - startTime) * 1.0f
							/ duration);
			// For start 255, end 0, a window of 1000 to 3000 ms and a linear interpolator, 2000 ms
			// gives 255 - 255 * 0.5, truncated to 127.
			particle.alpha = (int) (minAlpha + (alphaRange) * interpolation);
		}
	}
}
