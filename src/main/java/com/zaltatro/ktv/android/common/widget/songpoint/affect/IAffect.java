/*
 * Contract for a score effect: callers size it with initAnimation, queue effects with
 * addAnimation, and draw each frame through playAnimation, which hands the painting to a
 * ScoreAffectRenderer.
 */
package com.zaltatro.ktv.android.common.widget.songpoint.affect;

import android.graphics.Canvas;
import android.view.animation.Animation;

import com.zaltatro.ktv.android.record.view.ScoreAffectRenderer;

public interface IAffect {
	/** 绘制一帧动画画面 */
	public void playAnimation(Canvas c, long time, ScoreAffectRenderer Renderer);

	/**
	 * In the implementations shown, bMiddle becomes the animation's liveMode flag, which picks its
	 * scale, rotation and star choice.
	 */
	public void addAnimation(float x, float y, boolean bMiddle);

	/** Queues an effect at the point, not centred. */
	default void addAnimation(float x, float y) {
		addAnimation(x, y, false);
	}

	/**
	 * Implementations copy width and height into each animation when it is created, so call this
	 * before addAnimation.
	 */
	public void initAnimation(float width, float height);

	/** 是否有正在播放的特效 */
	public boolean hasCurrentAnimation();

	/** 清除所有帧动画 */
	public void clearAnimation();

	/** 设置动画播放监听接口 */
	public void addAnimationListener(Animation.AnimationListener listener);

	/** 释放需要回收的资源 */
	public void release();
}
