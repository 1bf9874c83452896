// Stand-in for the host app's image transformations for Glide (the host app is not part of this project).
package com.zaltatro.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Blurs the image: scales it down by the sampling factor and back up with filtering. */
public class BlurTransformation extends BitmapTransformation {
	private final int radius;
	private final int sampling;
	private boolean recycle = true;

	public BlurTransformation(Context context, int radius, int sampling) {
		super(context);
		this.radius = radius;
		this.sampling = sampling;
	}

	public BlurTransformation setRecycle(boolean recycle) {
		this.recycle = recycle;
		return this;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int factor = Math.max(2, Math.max(sampling, radius / 2));
		int w = Math.max(1, toTransform.getWidth() / factor);
		int h = Math.max(1, toTransform.getHeight() / factor);
		Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
		Bitmap result = Shapes.output(pool, toTransform.getWidth(), toTransform.getHeight());
		new Canvas(result).drawBitmap(Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true), 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		if (recycle && small != toTransform) {
			small.recycle();
		}
		return result;
	}

	@Override
	public String getId() {
		return "BlurTransformation:" + radius + ":" + sampling;
	}
}
