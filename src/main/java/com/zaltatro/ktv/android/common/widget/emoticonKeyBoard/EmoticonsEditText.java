/*
 * An emoticon-capable edit text that passes every text change, after the base class has handled
 * it, to one optional listener, which receives only the full new text and not the changed range.
 */
package com.zaltatro.ktv.android.common.widget.emoticonKeyBoard;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zaltatro.android.app.msgchat.widget.EmotionsEditTextBase;

/**
 * 表情输入框，文本变化时通知监听者
 *
 */
public class EmoticonsEditText extends EmotionsEditTextBase {
	

	/**
	 * Holds at most one listener, replaced on each set; null means changes reach no listener.
	 */
	OnTextChangedInterface onTextChangedInterface;
	public EmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EmoticonsEditText(Context context) {
		super(context);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public void setEmoticonImageSpanSize(int width, int height) {
	}
	
	public interface OnTextChangedInterface{
		public void onTextChanged(CharSequence text);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Until a listener is set, text changes are handled by the base class alone.
		if (onTextChangedInterface != null) {
			onTextChangedInterface.onTextChanged(text);
		}
	}

	private int getFontHeight() {
		Paint paint = new Paint();
		paint.setTextSize(getTextSize());
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.bottom - fm.top);
	}

	public void setOnTextChangedInterface(
			OnTextChangedInterface onTextChangedInterface) {
		this.onTextChangedInterface = onTextChangedInterface;
	}
	


}
