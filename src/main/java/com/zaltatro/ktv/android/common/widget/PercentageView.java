/*
 * Overrides BloodView's three bitmap builders: a full rounded background in bgColor, a white
 * rounded face with a bgColor outline, and a solid yellow rectangle. bgColor comes from styled
 * attribute index 1, with a light grey default, and setBgColor can change it at runtime.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class PercentageView extends BloodView {
	
	private int bgColor;
	/**
	 * Border width in pixels; the constructor sets it from dip2px(context, 1).
	 */
	private int fillWidth = 1;
	
	public PercentageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillWidth = dip2px(context, 1);
	}
	
	/**
	 * Both nulled bitmaps are drawn in bgColor, so a color change drops them; an unchanged color
	 * keeps them and only invalidates.
	 */
	public void setBgColor(int bgColor){
		if(this.bgColor != bgColor){
			dstBmp = null;
			rightBloodBmp = null;
		}
		this.bgColor = bgColor;
		
		invalidate();
	}
	

	@Override
	protected void initStyledAttributes(TypedArray attr) {
		bgColor = attr.getColor(1, Color.parseColor("#E7E7E7"));
	}
	
	@Override
	protected Bitmap makeRightBlood(int width, int height) {
		Bitmap bitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);

		Paint p = new Paint();
		// 设置抗锯齿
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		
		// Draws with the inherited mPaint, whose color stays bgColor afterwards.
		mPaint.setAntiAlias(true);
		mPaint.setColor(bgColor);
		RectF rect = new RectF();
		rect.left = 0;
		rect.top = 0;
		rect.right = width;
		rect.bottom = height;
		c.drawRoundRect(rect, rx, rx, mPaint);
		
		return bitmap;
	}

	@Override
	protected Bitmap makeDst(int width, int height) {
		
		Bitmap bitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);

		Paint p = new Paint();
		// 设置抗锯齿
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		
		p.setColor(Color.WHITE);
		p.setStrokeWidth(fillWidth);
		RectF rect = new RectF();
		// The white face is inset by fillWidth, so the outline drawn next on a rect inset by 1
		// surrounds it.
		rect.left = fillWidth;
		rect.top = fillWidth;
		rect.right = width - fillWidth;
		rect.bottom = height - fillWidth;
		
		c.drawRoundRect(rect, rx, rx, p);
		
		p.setStyle(Paint.Style.STROKE);
		p.setColor(bgColor);
		p.setStrokeWidth(fillWidth);
		rect.left = 1;
		rect.top = 1;
		rect.right = width - 1;
		rect.bottom = height - 1;
		
		c.drawRoundRect(rect, rx, rx, p);
		
		return bitmap;
	}

	@Override
	protected Bitmap makeSrc(int w, int h) {

		Bitmap bitmap = Bitmap
				.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);

		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.reset();
		// Covers the whole w by h area; the closed four-point path is a plain rectangle.
		p.setColor(Color.YELLOW);

		p.setStyle(Paint.Style.FILL);

		Path path = new Path();
		path.moveTo(0, 0);

		path.lineTo(w, 0);

		path.lineTo(w, h);

		path.lineTo(0, h);

		path.close();

		c.drawPath(path, p);

		return bitmap;

	}
	
}
