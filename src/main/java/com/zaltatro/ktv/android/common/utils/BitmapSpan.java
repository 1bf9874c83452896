package com.zaltatro.ktv.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

/** A picture inside a line of text; see {@link com.zaltatro.ktv.android.common.util.BitmapImageSpan}. */
public class BitmapSpan extends com.zaltatro.ktv.android.common.util.BitmapImageSpan {

	public BitmapSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}
}
