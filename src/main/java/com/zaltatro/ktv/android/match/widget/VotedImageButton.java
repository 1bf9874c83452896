/*
 * Only the detach behaviour of a plain ImageButton changes; after a re-attach, no listener is
 * present until one is set again.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 脱离窗口时清除点击监听的按钮
 */
public class VotedImageButton extends ImageButton{

	public VotedImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VotedImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		this.setOnClickListener(null);
	}

}
