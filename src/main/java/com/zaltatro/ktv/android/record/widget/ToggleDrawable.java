package com.zaltatro.ktv.android.record.widget;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Pill-shaped switch whose foreground block is the left half of the bounds, slid right by offset:
 * 0 when checked, half the width when not.
 */
public class ToggleDrawable extends Drawable {

	private final int animDuration = 300;

	private int backgroundColor; // 背景色， 关闭的颜色
	private int foregroundColor; // 前景（移动块）的颜色
	private float offset = 0; // 前景的移动偏移值
	private boolean checked = true; // 当前的状态
	private boolean animating = false; // 是否正处于动画过程中
	private ValueAnimator animator; // 当前的滑动动画
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public ToggleDrawable() {

	}

	public void setColors(int bgColor, int fgColor) {
		this.backgroundColor = bgColor;
		this.foregroundColor = fgColor;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		if (checked) {
			offset = 0;
		} else {
			// Keeps the block matching the current state when size changes, since offset is only
			// animated once bounds exist.
			offset = bounds.width() / 2f;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// 圆角矩形半径为高的一半

		Rect rect2 = getBounds();

		float radius = rect2.height() / 2f;
		rect.set(rect2);
		// 根据rect来计算方块的位置，并绘制
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// 方块的高度与背景一样
		paint.setColor(foregroundColor);
		// The block is drawn as the left half and moved by translating the canvas, so its corners
		// stay the same radius as the background.
		rect.right = rect.centerX();
		canvas.save();
		canvas.translate(offset, 0);
		canvas.drawRoundRect(rect, radius, radius, paint);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * 带动画的向开始动作切换
	 * 
	 * @param animated
	 *            是否需要用动画切换
	 */
	public void animateToStart(boolean animated, final AnimatorUpdateListener listener) {
		// Before measurement or when already in this state, only the flag is
		// set and offset stays put; onBoundsChange later places the block for the stored state.
		if (getBounds() == null || getBounds().isEmpty() || checked) {
			// 宽高尚未测量出来，或已处于该状态
			checked = true;
			return;
		}
		checked = true;
		animating = true;
		if (animator != null) {
			animator.cancel();
		}
		ValueAnimator anim = ValueAnimator.ofFloat(offset, 0);
		animator = anim;
		// With animated false the animator still runs at zero duration, so offset jumps to the
		// target in one update.
		anim.setDuration(animated ? animDuration : 0);
		anim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// Clears the busy flag at 95%, slightly before the slide finishes.
				if (animation.getAnimatedFraction() >= 0.95f) {
					animating = false;
				}
				offset = value;
				invalidateSelf();
				if (listener != null) {
					listener.onAnimationUpdate(animation);
				}
			}
		});
		anim.start();

	}

	/**
	 * 带动画向结束动作切换
	 * 
	 * @param animated
	 *            是否需要用动画切换
	 */
	public void animateToEnd(boolean animated, final AnimatorUpdateListener listener) {
		// Same guard as animateToStart, for the unchecked state.
		if (getBounds() == null || getBounds().isEmpty() || !checked) {
			// 宽高尚未测量出来，或已处于该状态
			checked = false;
			return;
		}
		checked = false;
		animating = true;
		if (animator != null) {
			animator.cancel();
		}
		ValueAnimator anim = ValueAnimator.ofFloat(offset, getBounds().width() / 2f);
		animator = anim;
		anim.setDuration(animated ? animDuration : 0);
		anim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				if (animation.getAnimatedFraction() >= 0.95f) {
					animating = false;
				}
				offset = value;
				invalidateSelf();
				if (listener != null) {
					listener.onAnimationUpdate(animation);
				}
			}
		});
		anim.start();

	}

}
