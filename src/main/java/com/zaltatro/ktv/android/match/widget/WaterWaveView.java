/*
 * Draws a single expanding, fading ring centred in the view. startRipple records a WaveState with
 * start and end radius, alpha, and a start time delayed by startOffset. Each onDraw turns the
 * drawing time into progress over 500 ms, eases it through the interpolator, and draws the ring.
 * It keeps invalidating until the eased value reaches 1, then clears the state and resets running
 * so another ripple can start.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.match.widget.model.WaveState;

/**
 * 水波纹效果动画展示控件
 */
public class WaterWaveView extends View {

	private Paint ripplePaint;
	private WaveState ripple;
	/**
	 * Clamps to [0, 1] and returns 1.4f - 0.4f²: f(0) = 0, f(0.5) = 0.6 and f(1) = 1, so the ring
	 * grows fast at first and slows near the end.
	 */
	Interpolator rippleInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float factor) {
			if (factor < 0) {
				return 0;
			} else if (factor > 1) {
				return 1;
			} else {
				return -factor * factor * 0.4f + 1.4f * factor;
			}
		}
	};
	/**
	 * While true, startRipple calls do nothing, so only one ripple exists at a time.
	 */
	private boolean running;
	private float startRadius;
	private float strokeWidth;
	private int startOffset;

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public WaterWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		running = false;
		startRadius = DisplayUtils.dipToPx(getContext(), 3);
		strokeWidth = DisplayUtils.dipToPx(getContext(), 2);
		ripplePaint = new Paint();
		ripplePaint.setAntiAlias(true);
		ripplePaint.setColor(Color.parseColor("#ffc000"));
		ripplePaint.setStyle(Paint.Style.STROKE);
		ripplePaint.setStrokeWidth(strokeWidth);
	}

	/**
	 * 设置水波纹效果开始的时间偏移量(ms)
	 * @param startOffset
	 */
	public void setStartOffset(int startOffset) {
		// Applies from the next startRipple call; a ripple already started keeps its start time.
		this.startOffset = startOffset;
	}

	public void startRipple() {
		if (!running) {
			running = true;
			ripple = new WaveState();
			ripple.startRadius = startRadius;
			// Uses the width at call time, so the end radius is meaningful only after layout.
			ripple.endRadius = getWidth() / 2.0f;
			ripple.startAlpha = 255;
			ripple.endAlpha = 30;
			// A positive offset puts the start in the future; progress clamps to 0 until then, so
			// the ring waits at its start size with full alpha.
			ripple.startTime = AnimationUtils.currentAnimationTimeMillis() + startOffset; // 延迟开始的时间
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRipple(canvas);
	}

	private void drawRipple(Canvas canvas) {
		if (ripple != null) {
			// 动画总耗时
			float duration = 500;
			// 动画进度：从0(刚开始)到1(结束)
			float probable = (getDrawingTime() - (ripple.startTime)) * 1.f
					/ duration;
			if (probable < 0) {
				probable = 0;
			}
			if (probable > 1) {
				probable = 1;
			}
			// The drawn radius is start + (end - start) × eased value, minus the stroke width.
			float interpolation = rippleInterpolator.getInterpolation(probable);
			// For example, an eased value of 0.6 gives alpha 255 + (30 - 255) × 0.6 = 120.
			int currentAlpha = (int) (ripple.startAlpha + (ripple.endAlpha - ripple.startAlpha)
					* interpolation);
			// 对画笔设置透明度
			ripplePaint.setAlpha(currentAlpha);
			// 以视图中心为圆心，半径随interpolation从起始半径增大到结束半径
			canvas.drawCircle(getWidth() / 2,
					getHeight() / 2,
					ripple.startRadius
							+ (ripple.endRadius - ripple.startRadius) * interpolation - strokeWidth,
					ripplePaint);
			// Once the eased value reaches 1, the last ring is drawn at full size and alpha 30.
			// The state is then cleared and one more invalidate redraws with no ring.
			if (interpolation < 1) {
				invalidate();
			} else {
				running = false;
				ripple = null;
				invalidate();
			}
		}
	}
}
