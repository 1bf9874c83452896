/*
 * Draws a rounded rectangle beneath a TextView's text and switches it to a press color while
 * touched. Colors, touch styling and radius come from styled attributes. Setters change the fill
 * color, the press and text colors, or switch to an outline-only style with an optional fill
 * behind it. onDraw paints the shape before calling super so the text lands on top, and
 * onTouchEvent swaps paint colors and styles on down or move and back on up or cancel.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AttrRes;
import com.zaltatro.ktv.android.common.util.ColorUtils;

public class RoundRectTextView extends TextView {
	private static final String TAG = "RoundRectView";
	RectF rect = new RectF();
	protected Paint mPaint;
	protected Paint mPaint2;
	float rx;
	private int normalColor;
	private int pressColor;
	private int normalTextColor;
	private int pressTextColor;
	
	/**
	 * When false, touches leave the colors alone but TextView still handles them.
	 */
	private boolean isTouchEnableStyle = true;
	private boolean isNoFill;

	public RoundRectTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs,
				AttrRes.Styleable.ktv_RoundRectView);
		normalColor = array.getColor(0, Color.parseColor("#FF5336"));
		pressColor = array.getColor(1, Color.parseColor("#80FF5336"));
		isTouchEnableStyle = array.getBoolean(2, true);
		array.recycle();

		TypedArray attr = context.obtainStyledAttributes(attrs,
				AttrRes.Styleable.ktv_PloodView);
		// Radius from attribute index 0, defaulting to 10 pixels.
		rx = attr.getDimension(0, 10);
		attr.recycle();

		mPaint = new Paint();
		// 设置抗锯齿
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		
		mPaint.setAntiAlias(true);
		mPaint.setColor(normalColor);
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
		// Derives a press color with alpha 0x7f from the new color; a color of 0 keeps the
		// previous press color.
		if(normalColor!=0)pressColor = ColorUtils.withAlpha(normalColor, 0x7f);
		if(mPaint!=null)mPaint.setColor(normalColor);
		this.invalidate();
	}
	
	public void setNormalColor(int normalColor, int pressColor) {
		this.normalColor = normalColor;
		this.pressColor = pressColor;
		if(mPaint!=null)mPaint.setColor(normalColor);
		this.invalidate();
	}

	public void setTouchEnableStyle(boolean isTouchEnableStyle) {
		this.isTouchEnableStyle = isTouchEnableStyle;
	}

	/**
	 * Drawn only in no-fill mode, under the outline.
	 */
	public void setNoFillStyleBgColor(int bgColor) {
		if(mPaint2 == null){
			mPaint2 = new Paint();
		}
		
		mPaint2.setStyle(Paint.Style.FILL);
		mPaint2.setColor(bgColor);
		this.invalidate();

	}
	
	/**
	 * Outline mode strokes at 1 dp; isNoFill also makes onDraw inset the rect and makes the touch
	 * handler switch between fill and stroke.
	 */
	public void setNoFillStyle(boolean isNoFill) {
		if(isNoFill){
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 1));
		}
		else{
			mPaint.setStyle(Paint.Style.FILL);
		}
		
		this.isNoFill = isNoFill;
		this.invalidate();
	}
	
	/**
	 * Zero means unset: the touch handler skips a text color of 0, so fully transparent black
	 * can't be used here.
	 */
	public void setTextColor(int normalTextColor,int pressTextColor) {
		this.normalTextColor = normalTextColor;
		this.pressTextColor = pressTextColor;
		setTextColor(normalTextColor);
		this.invalidate();
	}


	protected void onDraw(Canvas canvas) {

		if(!isNoFill){
			rect.left = 0;
			rect.top = 0;
			rect.right = getWidth();
			rect.bottom = getHeight();
		}
		else{
			// Inset by 1 pixel so the stroke, which is centered on the edge, is clipped less by
			// the view bounds.
			rect.left = 1;
			rect.top = 1;
			rect.right = getWidth() - 1;
			rect.bottom = getHeight() - 1;
		}

			//fill
			if(isNoFill&&mPaint2!=null){
				rect.left = 1;
				rect.top = 1;
				rect.right = getWidth() - 1;
				rect.bottom = getHeight() - 1;
				canvas.drawRoundRect(rect, rx, rx, mPaint2);
			}
			
			canvas.drawRoundRect(rect, rx, rx, mPaint);

		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			if(isTouchEnableStyle){
				final int action = MotionEventCompat.getActionMasked(event);
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					mPaint.setColor(pressColor);
					 if(isNoFill)mPaint.setStyle(Paint.Style.FILL);
					// When pressed in outline mode, the shape is filled with the press color.
					if(pressTextColor!=0)setTextColor(pressTextColor);
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					mPaint.setColor(pressColor);
					if(isNoFill)mPaint.setStyle(Paint.Style.FILL);
					if(pressTextColor!=0)setTextColor(pressTextColor);
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					// Up and cancel restore the normal color and, in outline mode, the stroke
					// style.
					mPaint.setColor(normalColor);
					if(isNoFill)mPaint.setStyle(Paint.Style.STROKE);
					if(normalTextColor!=0)setTextColor(normalTextColor);
					invalidate();
					break;
				case MotionEvent.ACTION_CANCEL:
					mPaint.setColor(normalColor);
					if(isNoFill)mPaint.setStyle(Paint.Style.STROKE);
					if(normalTextColor!=0)setTextColor(normalTextColor);
					invalidate();
					break;
			}
		}
		return super.onTouchEvent(event);
	}
	

}
