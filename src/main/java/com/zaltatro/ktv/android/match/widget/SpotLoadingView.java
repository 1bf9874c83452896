/*
 * Draws a two-dot loading animation that repeats every 1500 ms. For the first 1000 ms, a dot
 * sweeps in from the left edge on an accelerate-decelerate curve, leaving a fixed left dot and
 * then a fixed right dot as it passes their slots. For the remaining 500 ms, a position sweeps
 * back from the right edge and fades the right dot, then the left dot, to nothing. onDraw picks
 * the phase from the time within the cycle, asks for a redraw every 20 ms while running, and
 * paints in the skin's primary color.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.ktv.framework.common.util.DensityUtil;

public class SpotLoadingView extends View implements SkinUpdatable {
	public final int enterDuration = 1000;
	public final int fadeDuration = 500;
	public final int cycleDuration = 1500;

	private int color;
	private int dotCount;
	private float totalWidth;
	private float radius;
	private int gap;
	private long startTime;
	private boolean running;
	private Interpolator interpolator;
	private Paint paint;
	private float dotX;
	private float leftCenter;
	private float rightCenter;
	private float leftMargin;
	private float rightMargin;

	public SpotLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public SpotLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		this.radius = DensityUtil.dip2px(this.getContext(), 1f);
		this.gap = DensityUtil.dip2px(this.getContext(), 2f);
		this.dotCount = 2;
		// Two dots plus one gap; if 1 dp is 2 px and 2 dp is 4 px, this is 2*2*2+4 = 12 px.
		this.totalWidth = this.dotCount * this.radius * 2 + this.gap;
		this.color = SkinManager.getInstance().getColor(SkinColorType.PRIMARY);
		this.dotX = -radius;

		this.startTime = SystemClock.uptimeMillis();
		this.running = true;
		interpolator = new AccelerateDecelerateInterpolator();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn while startTime is -1.
		if (startTime == -1) {
			return;
		}

		// The fade phase lowers the shared paint's alpha, so full alpha and the skin color are
		// restored at the start of every frame.
		resetPaint();
		getMargin();

		// Centers the dots in the view: width 100 with total 12 gives margins of 44, leftCenter 46
		// and rightCenter 54.
		leftCenter = leftMargin + radius;
		rightCenter = leftCenter + 2 * radius + gap;

		if (this.isInEnterPhase()) {
			drawMovingDots(canvas);
		} else {
			drawFadePhase(canvas);
		}

		if (isRunning()) {
			postInvalidateDelayed(20);
		}
	}

	private void getMargin() {
		this.leftMargin = (this.getWidth() - totalWidth) / 2;
		this.rightMargin = (this.getWidth() - totalWidth) / 2;
	}

	private void drawMovingDots(Canvas canvas) {
		updateDotPosition();
		// Three cases, by how far the moving dot has travelled: before the left slot, only that
		// dot is drawn; before the right slot, it trails the fixed left dot; past that, both dots
		// sit in place.
		if (this.dotX < this.leftMargin) {
			canvas.drawCircle(this.dotX + radius, this.getHeight() / 2, radius,
					paint);
		} else if (this.dotX > leftMargin && this.dotX < rightCenter - radius) {
			canvas.drawCircle(leftCenter, this.getHeight() / 2, radius, paint);
			canvas.drawCircle(this.dotX + radius, this.getHeight() / 2, radius,
					paint);
		} else {
			canvas.drawCircle(leftCenter, this.getHeight() / 2, radius, paint);
			canvas.drawCircle(rightCenter, this.getHeight() / 2, radius, paint);
		}
	}

	private void updateDotPosition() {
		float percentComplete = (getAnimationTime() * 1.0f) / enterDuration;
		percentComplete = percentComplete > 1 ? 1 : percentComplete;
		percentComplete = percentComplete < 0 ? 0 : percentComplete;
		// Runs from -2*radius to width - 2*radius as progress goes from 0 to 1, for example from
		// -4 to 96 for width 100.
		this.dotX = -2 * radius
				+ interpolator.getInterpolation(percentComplete)
				* this.getWidth();
	}

	private void drawFadePhase(Canvas canvas) {
		// Progress over the last 500 ms of the cycle; dotX then falls from the full width to 0,
		// for example from 100 to 0.
		float percentComplete = (getAnimationTime() - enterDuration) / 500f;
		percentComplete = percentComplete > 1 ? 1 : percentComplete;
		percentComplete = percentComplete < 0 ? 0 : percentComplete;
		this.dotX = (1 - percentComplete) * this.getWidth();
		if (this.dotX < this.leftMargin) {
			return;
		} else if (this.dotX > this.leftMargin
				&& this.dotX < this.rightCenter - this.radius) {
			// The left dot fades linearly across its slot: with the example numbers, alpha is 255
			// at dotX 52 and 0 at 44, over a span of 2*radius+gap = 8.
			paint.setAlpha((int) ((this.dotX - this.leftMargin)
					* 255f
					/ (this.radius * 2 + this.gap)));
			canvas.drawCircle(this.leftCenter, this.getHeight() / 2, radius,
					paint);
		} else {
			canvas.drawCircle(this.leftCenter, this.getHeight() / 2, radius,
					paint);
			// The right dot fades from 255 at dotX = width to 0 at rightCenter - radius; for
			// example, dotX 76 gives 255*24/48 = 127.
			paint.setAlpha((int) (255f * (this.dotX - (this.rightCenter - this.radius))
					/ (this.rightMargin + this.radius * 2)));
			canvas.drawCircle(this.rightCenter, this.getHeight() / 2, radius,
					paint);
		}
	}

	private void resetPaint() {
		paint.setColor(color);
		paint.setAlpha(255);
	}

	private boolean isInEnterPhase() {
		return this.getAnimationTime() <= enterDuration;
	}

	private long getAnimationTime() {
		// Folds the elapsed drawing time into one cycle; for example, 3700 ms since start gives
		// 700, which falls in the enter phase.
		return (getDrawingTime() - startTime) % this.cycleDuration;
	}

	public boolean isRunning() {
		return this.running;
	}

	@Override
	public void updateSkin() {
		// The new color takes effect on the next frame through resetPaint.
		this.color = SkinManager.getInstance().getColor(SkinColorType.PRIMARY);
	}
}
