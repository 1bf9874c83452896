// Stand-in for the host app's image transformations for Glide (the host app is not part of this project).
package com.zaltatro.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Leaves the image as it is. */
public class ImageTransform extends BitmapTransformation {
	public ImageTransform(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return toTransform;
	}

	@Override
	public String getId() {
		return "ImageTransform";
	}
}
