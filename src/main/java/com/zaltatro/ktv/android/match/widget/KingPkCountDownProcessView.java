/*
 * A RelativeLayout that draws a circular countdown ring behind its children. dispatchDraw paints a
 * translucent filled disc and then a stroked arc before the children are drawn. The arc starts at
 * the top and sweeps counterclockwise over progress × 360 degrees.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DisplayUtils;

/**
 * 环形倒计时进度view
 */
public class KingPkCountDownProcessView extends RelativeLayout {
	
	private int strokeWidth;
	/**
	 * Expected in 0..1. It starts at 1, a full ring. For example, 0.25 draws a 90° arc from the
	 * top round to the left.
	 */
	private float progress = 1f;
	
	private Paint progressPaint = new Paint();
	private Paint backgroundPaint = new Paint();
	RectF arcRect = new RectF();

	public KingPkCountDownProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressPaint.setAntiAlias(true);
		backgroundPaint.setAntiAlias(true);
		
		progressPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStyle(Paint.Style.FILL);

		strokeWidth = DisplayUtils.dip2px(context, 3);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(Color.parseColor("#FF30FFE6"));
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setColor(Color.parseColor("#4D000000"));
	}
	
	public void setBgColor(int color) {
		// Sets the ring's stroke color. Because -1 is also opaque white (0xFFFFFFFF), opaque white
		// cannot be applied through this method.
		if(color != -1){//-1表示保持当前颜色
			progressPaint.setColor(color);
			invalidate();
		}
	}
	
	public void setProgress(float f) {
		if(progress != f){
			progress = f;
			invalidate();
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawRing(canvas, getWidth(), getHeight());
		super.dispatchDraw(canvas);
	}
	
	private void drawRing(Canvas cavas, int width, int height) {
		progressPaint.setStyle(Paint.Style.STROKE);
		// Inset by half the stroke so the stroke, which is centred on the oval, stays inside the
		// view. For a 6px stroke the inset is 3px; integer division drops the half pixel for odd
		// widths.
		arcRect.left = strokeWidth/2;
		arcRect.top = strokeWidth/2;
		arcRect.right = width - arcRect.left ;
		arcRect.bottom = height - arcRect.top  ;
		// backgroundPaint uses FILL, so this 360° arc draws a solid disc.
		cavas.drawArc(arcRect, 270, 360, false, backgroundPaint);
		cavas.drawArc(arcRect, 270, -360 * progress, false, progressPaint);
	}

}
