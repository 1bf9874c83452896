// Stand-in for the host app's image transformations for Glide (the host app is not part of this project).
package com.zaltatro.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Rounds the corners of the image (radii in pixels), with an optional border. */
public class RoundedCornersTransformation extends BitmapTransformation {
	private final float rx;
	private final float ry;
	private final int borderColor;
	private final float borderWidth;

	public RoundedCornersTransformation(Context context) {
		this(context, 0f, 0f);
	}

	public RoundedCornersTransformation(Context context, float rx, float ry) {
		this(context, 0, 0f, rx, ry);
	}

	public RoundedCornersTransformation(Context context, int borderColor, float borderWidth, float rx, float ry) {
		super(context);
		this.rx = rx;
		this.ry = ry;
		this.borderColor = borderColor;
		this.borderWidth = borderWidth;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return Shapes.round(pool, toTransform, rx, ry, borderColor, borderWidth);
	}

	@Override
	public String getId() {
		return "RoundedCornersTransformation:" + rx + ":" + ry + ":" + borderColor + ":" + borderWidth;
	}
}
