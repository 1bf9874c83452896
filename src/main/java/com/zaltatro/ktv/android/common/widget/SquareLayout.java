/*
 * Makes a relative layout square by measuring both the layout and its children with the width's
 * limits also used for the height, so the width decides both sides.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout as high as it is wide (the width decides).
 */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured against this square height too, so children that match the parent
		// fill the square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
