package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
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
	}

	public KtvImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
