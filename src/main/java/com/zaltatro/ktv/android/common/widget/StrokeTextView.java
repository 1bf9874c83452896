/*
 * Draws text with an outline. While m_bDrawSideLine is set, onDraw first draws the text with the
 * outer colour, a thick fill-and-stroke and fake bold, then resets the paint to the inner colour
 * with no stroke. It then draws the text again, shifted 1 px right and 1 px up. Colours come from
 * the constructor arguments or from styled attributes, and the stroke width defaults to 2 dp.
 * onMeasure adds 2 px to any width that is not exact.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.AttrRes;

import java.lang.reflect.Field;

/**
 * 描边
 *
 */
public class StrokeTextView extends TextView {

	/**
	 * Gates the outline pass in onDraw; it starts true and nothing here changes it.
	 */
	private boolean m_bDrawSideLine = true;
	/**
	 * The view's own paint, shared by both passes, so every setting changed for the outline must
	 * be reset before the inner pass.
	 */
	private TextPaint m_TextPaint = null;
	private int mInnerColor = 0;
	private int mOuterColor = 0;
	private float mStrokeWidth = 0;  //描边厚度
	
	public StrokeTextView(Context context, int outerColor, int innerColor) {
		super(context);
		m_TextPaint = getPaint();
		mInnerColor = innerColor;
		mOuterColor = outerColor;
		init();
	}

	public StrokeTextView(Context context, AttributeSet ats) {
		super(context, ats);
		m_TextPaint = getPaint();
	    // Indices 0, 1 and 2 are read as inner colour, outer colour and stroke width; missing
	    // values fall back to 0xffffff and 2 dp.
	    TypedArray a = context.obtainStyledAttributes(ats, AttrRes.Styleable.ktv_StrokeTextView);
	    mInnerColor = a.getColor(0, 0xffffff); //内层颜色
	    mOuterColor = a.getColor(1, 0xffffff);   //外层颜色
	    mStrokeWidth = a.getDimension(2, NetworkUtils2.dipToPx(getContext(), 2.0F)); //描边厚度
	    a.recycle();
	}

	/**
	 * Only the colour-argument constructors call this; the attribute constructor sets the width
	 * itself.
	 */
	private void init(){
		mStrokeWidth = NetworkUtils2.dipToPx(getContext(), 2.0F);
	}

	public StrokeTextView(Context context, AttributeSet ats, int defStyle,
						  int outerColor, int innerColor) {
		super(context, ats, defStyle);
		m_TextPaint = getPaint();
		mInnerColor = innerColor;
		mOuterColor = outerColor;
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (m_bDrawSideLine == true) {
			this.setTextColorUseReflection(mOuterColor);//设置描边颜色
			m_TextPaint.setStrokeWidth(mStrokeWidth);
			m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			m_TextPaint.setFakeBoldText(true);
			m_TextPaint.setShadowLayer(1, 0, 0, 0);
			super.onDraw(canvas);
			// Resets the paint to the inner colour with zero stroke, no bold and no shadow.
			this.setTextColorUseReflection(mInnerColor);
			m_TextPaint.setStrokeWidth(0);
			m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			m_TextPaint.setFakeBoldText(false);
			m_TextPaint.setShadowLayer(0, 0, 0, 0);
		}
		// The inner pass runs even with the outline off; save/restore keeps the translation out of
		// later drawing.
		canvas.save();
		canvas.translate(1,-1); //往右1、往上1
		super.onDraw(canvas);
		canvas.restore();

	}

	private void setTextColorUseReflection(int color) {
		Field textColorField;
		try {
			// Writes TextView's mCurTextColor directly rather than calling setTextColor, which
			// would invalidate the view from inside onDraw.
			textColorField = TextView.class
					.getDeclaredField("mCurTextColor");
			textColorField.setAccessible(true);
			textColorField.set(this, color);
			textColorField.setAccessible(false);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Runs even when reflection throws, since each catch only logs.
		m_TextPaint.setColor(color);
	}

	/**
	 * 宽度不是精确值时加宽2像素
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int modeM = MeasureSpec.getMode(widthMeasureSpec);
		int sizeM = MeasureSpec.getSize(getMeasuredWidthAndState());
		// Example: wrap_content measured at 100 px becomes 102 px, while an exact width stays 100;
		// the height keeps its measured value and state.
		if(modeM != MeasureSpec.EXACTLY){
			setMeasuredDimension(
					sizeM + 2,
					getMeasuredHeightAndState());
		}

	}
}
