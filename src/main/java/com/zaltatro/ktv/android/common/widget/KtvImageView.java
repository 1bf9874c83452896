package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The module's image view (photo walls, album switchers); it scales its picture to fill its bounds
 * unless a layout sets another scale type.
 */
public class KtvImageView extends ImageView {

	public KtvImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public KtvImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDefaultScaleType(context, attrs, 0);
	}

	public KtvImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyDefaultScaleType(context, attrs, defStyleAttr);
	}

	private void applyDefaultScaleType(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.scaleType}, defStyleAttr, 0);
		if (!a.hasValue(0)) {
			setScaleType(ScaleType.CENTER_CROP);
		}
		a.recycle();
	}
}
