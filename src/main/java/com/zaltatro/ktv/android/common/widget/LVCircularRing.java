package com.zaltatro.ktv.android.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring with an arc running round it, shown while something plays or loads: the ring in the view
 * colour ({@link #setViewColor(int)}), the running arc in the bar colour ({@link #setBarColor(int)}).
 * {@link #startAnim(int)} runs one turn per given ms until {@link #stopAnim()}.
 */
public class LVCircularRing extends View {

	private static final float SWEEP = 100f;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private ValueAnimator animator;
	private float startAngle;

	public LVCircularRing(Context context) {
		this(context, null);
	}

	public LVCircularRing(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.argb(100, 255, 255, 255));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setColor(Color.WHITE);
	}

	public void setViewColor(int color) {
		ringPaint.setColor(color);
		postInvalidate();
	}

	public void setBarColor(int color) {
		barPaint.setColor(color);
		postInvalidate();
	}

	/** Runs the arc round, one turn per {@code duration} ms. */
	public void startAnim(int duration) {
		stopAnim();
		animator = ValueAnimator.ofFloat(0f, 360f);
		animator.setDuration(Math.max(1, duration));
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				startAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopAnim() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		startAngle = 0f;
		invalidate();
	}

	/** Whether the arc is running. */
	public boolean isPlayAnim() {
		return animator != null && animator.isRunning();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnim();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float stroke = Math.max(2f, size / 12f);
		ringPaint.setStrokeWidth(stroke);
		barPaint.setStrokeWidth(stroke);
		float left = (getWidth() - size) / 2f + stroke / 2f;
		float top = (getHeight() - size) / 2f + stroke / 2f;
		bounds.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawArc(bounds, 0, 360, false, ringPaint);
		canvas.drawArc(bounds, startAngle, SWEEP, false, barPaint);
	}
}
