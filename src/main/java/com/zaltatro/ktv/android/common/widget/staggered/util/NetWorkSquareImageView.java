package com.zaltatro.ktv.android.common.widget.staggered.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The square network cover of the staggered opus grids (see
 * {@link com.zaltatro.ktv.android.common.widget.NetWorkSquareImageView}).
 */
public class NetWorkSquareImageView extends com.zaltatro.ktv.android.common.widget.NetWorkSquareImageView {

	public NetWorkSquareImageView(Context context) {
		super(context);
	}

	public NetWorkSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetWorkSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
