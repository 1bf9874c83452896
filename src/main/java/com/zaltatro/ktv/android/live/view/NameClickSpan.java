/*
 * A clickable text span that paints its text in a fixed colour with no underline, and forwards
 * clicks to an optional OnClickListener as onNameClick.
 */
package com.zaltatro.ktv.android.live.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NameClickSpan extends ClickableSpan {
	private OnClickListener mOnClickListener = null;
	private final int mColor;

	public NameClickSpan(int color) {
		mColor = color;
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(mColor);
		tp.setUnderlineText(false);
	}
	
	public int getColor(){
		return mColor;
	}

	@Override
	public void onClick(View tv) {
		// With no listener set, a click does nothing.
		if (mOnClickListener != null)
			mOnClickListener.onNameClick(tv);
	}
	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}
	
	public interface OnClickListener {
		public void onNameClick(View tv);
	}
}
