/*
 * Sizes an emoji bitmap to a square as tall as the paint's ascent-to-descent span, both when the
 * layout measures it and when it is drawn, so the emoji follows the text size.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji image in text, drawn as high as the text around it and centred on its line.
 */
public class EmojiImageSpan extends ImageSpan {

	public EmojiImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap, ALIGN_BOTTOM);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
		int size = pfm.descent - pfm.ascent;
		Drawable d = getDrawable();
		// With ascent -30 and descent 8, the image becomes 38 by 38 and the span reports a width
		// of 38.
		d.setBounds(0, 0, size, size);
		// Reporting the paint's own metrics means the emoji asks for no more line height than the
		// text.
		if (fm != null) {
			fm.ascent = pfm.ascent;
			fm.descent = pfm.descent;
			fm.top = pfm.top;
			fm.bottom = pfm.bottom;
		}
		return size;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int size = fm.descent - fm.ascent;
		d.setBounds(0, 0, size, size);
		canvas.save();
		// The baseline plus the negative ascent puts the image's top at the top of the text.
		float transY = y + fm.ascent;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
