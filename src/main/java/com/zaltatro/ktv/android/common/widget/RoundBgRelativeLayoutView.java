/*
 * Paints a rounded-rectangle background behind the children of a RelativeLayout, either in a solid
 * color or as a horizontal two-color gradient. Shape mode, color and corner radius come from
 * styled attributes. Drawing happens in dispatchDraw before the children, which runs even when the
 * layout skips onDraw.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AttrRes;

public class RoundBgRelativeLayoutView extends RelativeLayout {
	RectF rect = new RectF();
	private int roundType;
	protected Paint mPaint;
	float rx;
	private int normalColor;

	public RoundBgRelativeLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs,
				AttrRes.Styleable.ktv_RoundRectView);
		// roundType is attribute index 3 (default 0) and the color is index 0 (default white); the
		// radius below defaults to 6 dp.
		roundType = array.getInt(3,0);
		normalColor = array.getColor(0, Color.parseColor("#ffffff"));
		array.recycle();

		TypedArray attr = context.obtainStyledAttributes(attrs,
				AttrRes.Styleable.ktv_PloodView);
		rx = attr.getDimension(0,
				DisplayUtils.dip2px(context, 6));
		attr.recycle();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setColor(normalColor);
	}
	
	
	private int[] gradientColors;

	/** Fills the background with a left-to-right gradient from startColor to endColor. */
	public void setGradientColor(int startColor, int endColor) {
		gradientColors = new int[]{startColor, endColor};
		applyGradient(getWidth());
		invalidate();
	}

	/**
	 * Width is clamped to at least 1, so a call before layout still builds a gradient;
	 * onSizeChanged rebuilds it for the real width.
	 */
	private void applyGradient(int width) {
		if (gradientColors != null) {
			mPaint.setShader(new android.graphics.LinearGradient(0, 0, Math.max(width, 1), 0,
					gradientColors[0], gradientColors[1], android.graphics.Shader.TileMode.CLAMP));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyGradient(w);
	}

	/**
	 * The shader must be cleared because a set shader overrides the paint color.
	 */
	public void setBgColor(int bgColor) {
		this.normalColor = bgColor;
		gradientColors = null;
		mPaint.setShader(null);
		mPaint.setColor(normalColor);
		this.invalidate();

	}
	
	 /**
	  * In pixels, default 10.
	  */
	 private int addHeight = 10;

	/** How far the rounded rect reaches outside the view (modes 1 and 2). */
	public void setAddHeight(int addHeight) {
		this.addHeight = addHeight;
		invalidate();
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		rect.left = 0;
		// 1: 只圆上角，2: 只圆下角（多出的部分画在视图外）
		switch (roundType) {
		case 0:
			rect.top = 0;
			rect.bottom = getHeight();
			break;
		case 1:
			rect.top = 0;
			// Extending past the bottom pushes the lower corners off the view, so only the top
			// ones show; with addHeight 10 and a height of 40, the rect spans 0 to 50.
			rect.bottom = getHeight()+addHeight;
			break;
		case 2:
			rect.top = -addHeight;
			rect.bottom = getHeight();
			break;

		// Other roundType values keep top and bottom from the fresh RectF, both 0, so the
		// rectangle has no height.
		default:
			break;
		}
		rect.right = getWidth();
		
		canvas.drawRoundRect(rect, rx, rx, mPaint);
		
		super.dispatchDraw(canvas);
	}

}
