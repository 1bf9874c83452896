/*
 * A TextView that paints a pill-shaped fill behind its text; the corner radius is half the view's
 * height, so the short ends form half circles.
 */
package com.zaltatro.ktv.android.common.icon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label drawn on a filled round-cornered background (fully rounded ends) whose colour is set
 * with {@link #setmFillColor(int)}.
 */
public class RoundTextView extends TextView {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int mFillColor = 0;

	public RoundTextView(Context context) {
		super(context);
		init();
	}

	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		fillPaint.setStyle(Paint.Style.FILL);
		// Runs in each constructor while mFillColor is still 0, so no fill is drawn until
		// setmFillColor.
		fillPaint.setColor(mFillColor);
	}

	public void setmFillColor(int color) {
		this.mFillColor = color;
		fillPaint.setColor(color);
		// Redraws so the new colour shows at once.
		invalidate();
	}

	public int getmFillColor() {
		return mFillColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Colour 0 (fully transparent) draws no background; the text is drawn after the fill so it
		// sits on top.
		if (mFillColor != 0) {
			rect.set(0, 0, getWidth(), getHeight());
			float radius = getHeight() / 2f;
			canvas.drawRoundRect(rect, radius, radius, fillPaint);
		}
		super.onDraw(canvas);
	}
}
