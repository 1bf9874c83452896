package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number that rolls from one value to another: {@link #setNumber(int, int)} shows the first value
 * and steps to the second, one step every {@link #setPostDeplyScrollRunnableTime(int)} ms, the
 * values between them following the interpolator. {@link #getAnimStopDuration()} tells how long the
 * roll last started takes.
 */
public class MultiScrollNumber extends LinearLayout {

	/** At most this many steps per roll, however far apart the two values are. */
	private static final int MAX_STEPS = 30;

	private final TextView numberView;
	private Interpolator interpolator = new LinearInterpolator();
	private int postDelay = 30;
	private int number;
	private int animStopDuration;
	private Runnable stepRunnable;

	public MultiScrollNumber(Context context) {
		this(context, null);
	}

	public MultiScrollNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		numberView = new TextView(context);
		numberView.setIncludeFontPadding(false);
		addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		show(0);
	}

	/** Shows the number at once, stopping a roll under way. */
	public void setNumber(int value) {
		stopRoll();
		animStopDuration = 0;
		show(value);
	}

	/** Shows {@code from} and rolls to {@code to}. */
	public void setNumber(final int from, final int to) {
		stopRoll();
		show(from);
		if (from == to) {
			animStopDuration = 0;
			return;
		}
		final int steps = Math.min(Math.abs(to - from), MAX_STEPS);
		animStopDuration = steps * postDelay;
		stepRunnable = new Runnable() {
			private int step = 0;

			@Override
			public void run() {
				step++;
				if (step >= steps) {
					show(to);
					stepRunnable = null;
					return;
				}
				float fraction = interpolator.getInterpolation(step / (float) steps);
				show(from + Math.round((to - from) * fraction));
				postDelayed(this, postDelay);
			}
		};
		postDelayed(stepRunnable, postDelay);
	}

	public int getNumber() {
		return number;
	}

	/** How long, in ms, the last started roll takes (0 when nothing rolls). */
	public int getAnimStopDuration() {
		return animStopDuration;
	}

	/** The time between two steps of a roll, in ms. */
	public void setPostDeplyScrollRunnableTime(int millis) {
		this.postDelay = Math.max(1, millis);
	}

	public void setInterpolator(Interpolator interpolator) {
		if (interpolator != null) {
			this.interpolator = interpolator;
		}
	}

	/** The digits' size: in sp when {@code inSp}, else in pixels. */
	public void setTextSize(float size, boolean inSp) {
		numberView.setTextSize(inSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setTextColor(int color) {
		numberView.setTextColor(color);
	}

	public void setTypeface(Typeface typeface) {
		numberView.setTypeface(typeface);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopRoll();
		super.onDetachedFromWindow();
	}

	private void stopRoll() {
		if (stepRunnable != null) {
			removeCallbacks(stepRunnable);
			stepRunnable = null;
		}
	}

	private void show(int value) {
		number = value;
		numberView.setText(String.valueOf(value));
	}
}
