/*
 * Draws progress as an arc and maps touches to an angle. setMax and setProgress keep progress
 * within 0..max and redraw; onDraw sweeps 360 × progress / max degrees from the top; onTouchEvent
 * turns the touch point's angle around the view centre into a progress value.
 */
package com.zaltatro.ktv.android.common.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: the progress (0 to 100 by default) is drawn as an arc clockwise from the top
 * over a faint full circle; touching the ring sets the progress at the touched angle.
 */
public class SeekArc extends View {

	private int max = 100;
	private int progress;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public SeekArc(Context context) {
		this(context, null);
	}

	public SeekArc(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekArc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Both strokes are 3dp wide, converted to pixels by the screen density.
		float width = 3 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(width);
		trackPaint.setColor(0x33000000);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(width);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(0xFF00BFFF);
	}

	public void setArcColor(int color) {
		arcPaint.setColor(color);
		invalidate();
	}

	public void setMax(int max) {
		// Max is at least 1, so the division in onDraw never divides by zero; progress is set
		// again so it is clamped to the new max.
		this.max = Math.max(1, max);
		setProgress(progress);
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is inset by half the stroke width, so the stroke lies inside the view and is
		// not clipped at the edges.
		float inset = arcPaint.getStrokeWidth() / 2f;
		oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		if (oval.width() <= 0 || oval.height() <= 0) {
			return;
		}
		canvas.drawArc(oval, 0, 360, false, trackPaint);
		// -90 degrees is the top of the circle; with progress 25 of 100 the sweep is 90 degrees,
		// ending at the right side.
		canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			// Swapping the atan2 arguments measures the angle clockwise from straight up: a touch
			// right of centre (dx > 0, dy = 0) gives 90, one above gives 0, one to the left gives
			// -90, which becomes 270.
			double angle = Math.toDegrees(Math.atan2(dx, -dy));
			if (angle < 0) {
				angle += 360;
			}
			// A touch at 270 degrees with max 100 gives 75; touches just below 360 round up to
			// max.
			setProgress((int) Math.round(angle / 360d * max));
			return true;
		}
		return super.onTouchEvent(event);
	}
}
