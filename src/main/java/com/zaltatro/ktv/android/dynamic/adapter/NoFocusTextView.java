/*
 * Text view for comment rows that lets a clickable span claim a touch and otherwise leaves the
 * touch unconsumed, and cuts its text to two lines ending in "...".
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltatro.ktv.android.common.SysWidgetOveride.EmojiSafeTextView;

public class NoFocusTextView extends EmojiSafeTextView {
	public NoFocusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public NoFocusTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super runs only for its side effects; the returned value is the movement method's, so
		// touches outside a span return false and can reach the parent row.
		super.onTouchEvent(event);
        boolean bReturn = false;
        // A missing movement method or non-Spannable text throws here; the exception is logged and
        // the touch is reported as unhandled.
        try {
        	bReturn = getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
        }catch(Exception e) {
        	e.printStackTrace();
        }
		return bReturn;
	}
	
	/**
	 * Reused on each draw to hold the shortened text.
	 */
	SpannableStringBuilder ellipsisBuffer = new SpannableStringBuilder();
	@Override
	protected void onDraw(Canvas canvas) {
		CharSequence text = getText();
		try {
			if (getLineCount() > 1) {
				// Offset where the second visible line ends; text beyond it is cut. E.g. cutPos 40
				// keeps 37 characters plus "...", 40 in total.
				int cutPos = getLayout().getLineVisibleEnd(1);
				if (text.length() > cutPos) {
					ellipsisBuffer.clear();
					char tmpChar = Character.toLowerCase(text.charAt(cutPos - 4));
					// step back so an emoji surrogate pair is not split
					if (tmpChar == 0xd83c || tmpChar == 0xd83d)
						cutPos--;
					ellipsisBuffer.append(text.subSequence(0, cutPos - 3)).append("...");
					setText(ellipsisBuffer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDraw(canvas);
	}
	
}
