package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The background of the topic lists that open under the share text input: the panel colour from
 * the top offset (the input's text height) down, with a thin border line along its top edge.
 */
public class ShareBorderDrawable extends Drawable {
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float borderWidth;
	private int topOffset;

	public ShareBorderDrawable(Context context, Resources resources, int color) {
		fillPaint.setColor(color);
		fillPaint.setStyle(Paint.Style.FILL);
		borderWidth = Math.max(1f, resources.getDisplayMetrics().density * 0.5f);
		borderPaint.setColor(Color.argb(0x33, 0, 0, 0));
		borderPaint.setStrokeWidth(borderWidth);
	}

	/** Pixels left transparent above the panel. */
	public void setTopOffset(int topOffset) {
		this.topOffset = Math.max(0, topOffset);
		invalidateSelf();
	}

	public int getTopOffset() {
		return topOffset;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float top = Math.min(b.bottom, b.top + topOffset);
		canvas.drawRect(b.left, top, b.right, b.bottom, fillPaint);
		canvas.drawLine(b.left, top + borderWidth / 2, b.right, top + borderWidth / 2, borderPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		fillPaint.setAlpha(alpha);
		borderPaint.setAlpha(Math.min(alpha, 0x33));
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		fillPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
