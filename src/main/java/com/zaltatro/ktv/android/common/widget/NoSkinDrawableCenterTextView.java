/*
 * Shifts the canvas before normal TextView drawing so that the text and its compound drawable are
 * centred as one block. The shift is horizontal for a left or right drawable, or for text alone,
 * and vertical for a top or bottom drawable.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使TextView的文字连同drawable一起居中显示
 */
public class NoSkinDrawableCenterTextView extends TextView {
	    public NoSkinDrawableCenterTextView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
	    }

	    public NoSkinDrawableCenterTextView(Context context, AttributeSet attrs) {
			super(context, attrs);
	    }

	    public NoSkinDrawableCenterTextView(Context context) {
			super(context);
	    }
	    
	    @Override
		protected void onDraw(Canvas canvas) {
	    	Drawable[] drawables = getCompoundDrawables();
	    	if(drawables != null){
	    		Drawable drawableLeft = drawables[0];
	    		Drawable drawableRight = drawables[2];
	    		Drawable drawableTop = drawables[1];
	    		Drawable drawableBottom = drawables[3];
	    		// measureText takes the whole text as a single unbroken line.
	    		float textLength = getPaint().measureText(getText().toString());
	    		// Only one side drawable is counted, the left one when both exist. For example,
	    		// width 200, text 80, padding 10 and icon 30 give a block of 120 and a shift of
	    		// (200-120)/2 = 40.
	    		if(drawableLeft != null || drawableRight != null){
	    			int drawablePadding = getCompoundDrawablePadding();
	    			int temp = (drawableLeft != null ? drawableLeft.getIntrinsicWidth() : drawableRight.getIntrinsicWidth());
	    			float len = textLength + drawablePadding + temp;
	    			canvas.translate((getWidth() - len) / 2, 0);
	    		}else if(drawableTop != null || drawableBottom != null){
	    			// One line height stands for the text, so the vertical block assumes
	    			// single-line text.
	    			float textHeight = getLineHeight();
	    			int drawablePadding = getCompoundDrawablePadding();
	    			int temp = (drawableTop != null ? drawableTop.getIntrinsicHeight() : drawableBottom.getIntrinsicHeight());
	    			float len = textHeight + drawablePadding + temp;
	    			canvas.translate(0, (getHeight() - len) / 2);
	    		}else{
	    			canvas.translate((getWidth() - textLength) / 2, 0);
	    		}
	    	}
	    	
			super.onDraw(canvas);
		}

}
