/*
 * Shared state for one effect animation: its anchor point, area size, start time and a running
 * flag. Subclasses turn a frame time into a Transformation and report whether the animation is
 * still playing.
 */
package com.zaltatro.ktv.android.common.widget.songpoint.affect.animation;

import android.view.animation.Transformation;

public abstract class AffectAnimation {
	/**
	 * Set from AnimationUtils.currentAnimationTimeMillis by the subclasses, so the frame time
	 * passed to getTransformation must use the same clock.
	 */
	public long startTime;
	public float x;
	public float y;
	public float width;
	public float height;
	/** 动画播放开关，通过{@link AffectAnimation#getTransformation(long, Transformation)} 进行控制 */
	public boolean playAnimation;
	/**
	 * Takes the constructor's last argument, which callers name bUpStar or bMiddle.
	 */
	public boolean liveMode;// 是否在直播模式

	public AffectAnimation(float x, float y, float width, float height,
			boolean bUpStar) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.liveMode = bUpStar;
	}

	public abstract boolean getTransformation(long time,
			Transformation outTransformation);

	public abstract void destroy();

	public abstract boolean hasAnimation();
}
