/*
 * Keeps an image view square: it is measured as if its height had the same limits as its width,
 * and then its measured height is set equal to its measured width.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A cover image loaded from the network, kept square: its height follows its width.
 */
public class NetWorkSquareImageView extends ImageView {

	public NetWorkSquareImageView(Context context) {
		super(context);
	}

	public NetWorkSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetWorkSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec in both places lets the image size itself against the width
		// alone.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		int size = getMeasuredWidth();
		setMeasuredDimension(size, size);
	}
}
