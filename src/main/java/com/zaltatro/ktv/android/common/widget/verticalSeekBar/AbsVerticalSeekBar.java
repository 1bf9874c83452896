/*
 * Draws and drives a vertical seek bar. Progress stays within 0..max; setProgress(int, boolean) is
 * the single place it changes, redrawing and calling onProgressRefresh only when the value
 * differs. The track runs between trackTop and trackBottom, inset by the thumb radius, and both
 * onDraw and trackTouch map progress linearly onto that span. A touch sequence calls
 * onStartTrackingTouch on down and onStopTrackingTouch once on up or cancel.
 */
package com.zaltatro.ktv.android.common.widget.verticalSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar standing upright: 0 at the bottom, the maximum at the top. The track and the filled
 * part are drawn as rounded bars with a round thumb; dragging sets the progress. Subclasses hear
 * of changes through {@link #onProgressRefresh(float, boolean)} and of touches through
 * {@link #onStartTrackingTouch()} and {@link #onStopTrackingTouch()}.
 */
public abstract class AbsVerticalSeekBar extends View {

	private int max = 100;
	private int progress;
	private boolean dragging;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		trackPaint.setColor(0x33FFFFFF);
		progressPaint.setColor(0xFFFFFFFF);
		thumbPaint.setColor(0xFFFFFFFF);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// A max of 0 is allowed; every division by max is guarded and treats the scale as 0.
		this.max = Math.max(0, max);
		if (progress > this.max) {
			progress = this.max;
		}
		invalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		setProgress(progress, false);
	}

	synchronized void setProgress(int value, boolean fromUser) {
		int p = Math.max(0, Math.min(max, value));
		// Setting the same value does nothing: no redraw and no onProgressRefresh call.
		if (p == progress) {
			return;
		}
		progress = p;
		invalidate();
		// With progress 30 and max 120, the scale passed on is 0.25.
		onProgressRefresh(max == 0 ? 0f : (float) p / max, fromUser);
	}

	/** Called after the progress changed; scale is progress over max. */
	void onProgressRefresh(float scale, boolean fromUser) {
	}

	protected void onStartTrackingTouch() {
	}

	protected void onStopTrackingTouch() {
	}

	private int thumbRadius() {
		// Half of the smaller of the content width and 16dp, at least 1; at density 2 and a 48px
		// content width that is min(48, 32) / 2 = 16.
		return Math.max(1, Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), dp(16)) / 2);
	}

	private int dp(int v) {
		return Math.round(v * getResources().getDisplayMetrics().density);
	}

	private int trackTop() {
		// The track ends are inset by the thumb radius so the thumb circle fits at 0 and at max.
		return getPaddingTop() + thumbRadius();
	}

	private int trackBottom() {
		return getHeight() - getPaddingBottom() - thumbRadius();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted size is 24dp by 160dp plus padding; resolveSize gives way to exact or at-most
		// sizes from the parent.
		int w = resolveSize(dp(24) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize(dp(160) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int top = trackTop();
		int bottom = trackBottom();
		if (bottom <= top) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// Half the track width: at density 2, dp(2) is 4, so half is 2.5 and the bar is 5px wide.
		float half = dp(2) / 2f + 0.5f;
		rect.set(cx - half, top, cx + half, bottom);
		canvas.drawRoundRect(rect, half, half, trackPaint);
		float scale = max == 0 ? 0f : (float) progress / max;
		// With top 20, bottom 300 and progress 50 of 100, the thumb centre is at y = 300 − 280 ×
		// 0.5 = 160.
		float y = bottom - (bottom - top) * scale;
		rect.set(cx - half, y, cx + half, bottom);
		canvas.drawRoundRect(rect, half, half, progressPaint);
		canvas.drawCircle(cx, y, thumbRadius(), thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragging = true;
				if (getParent() != null) {
					// Stops a scrolling parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				onStartTrackingTouch();
				trackTouch(event.getY());
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					trackTouch(event.getY());
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a touch that began here finishes, so onStopTrackingTouch runs once per
				// drag.
				if (dragging) {
					trackTouch(event.getY());
					dragging = false;
					onStopTrackingTouch();
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void trackTouch(float y) {
		int top = trackTop();
		int bottom = trackBottom();
		if (bottom <= top) {
			return;
		}
		// The touch y is clamped to the track; with top 20 and bottom 300, y = 160 gives 140 / 280
		// = 0.5, and any y above the top gives 1.
		float scale = (bottom - Math.max(top, Math.min(bottom, y))) / (float) (bottom - top);
		setProgress(Math.round(scale * max), true);
	}
}
