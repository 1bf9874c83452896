package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * A picture inside a line of text, sitting on the text's baseline. A missing bitmap (a resource
 * that is not a bitmap) leaves the character it replaces empty.
 */
public class BitmapImageSpan extends ImageSpan {

	public BitmapImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), ImageSpan.ALIGN_BASELINE);
	}
}
