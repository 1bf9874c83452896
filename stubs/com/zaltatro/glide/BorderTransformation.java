// Stand-in for the host app's image transformations for Glide (the host app is not part of this project).
package com.zaltatro.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Crops the image to a circle and draws a border of the given colour and width round it. */
public class BorderTransformation extends BitmapTransformation {
	private final int borderColor;
	private final float borderWidth;

	public BorderTransformation(Context context, int borderColor, float borderWidth) {
		super(context);
		this.borderColor = borderColor;
		this.borderWidth = borderWidth;
	}

	public BorderTransformation(Context context, int borderColor, float borderWidth, float width, float height) {
		this(context, borderColor, borderWidth);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return Shapes.circle(pool, toTransform, borderColor, borderWidth);
	}

	@Override
	public String getId() {
		return "BorderTransformation:" + borderColor + ":" + borderWidth;
	}
}
