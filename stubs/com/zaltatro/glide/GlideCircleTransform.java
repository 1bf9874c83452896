// Stand-in for the host app's image transformations for Glide (the host app is not part of this project).
package com.zaltatro.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Crops the image to a circle. */
public class GlideCircleTransform extends BitmapTransformation {
	public GlideCircleTransform(Context context) {
		super(context);
	}

	/** Uses the fragment's context (the application's while the fragment is detached). */
	public GlideCircleTransform(android.support.v4.app.Fragment fragment) {
		super(fragment.getContext() != null ? fragment.getContext() : com.zaltatro.common.app.KGCommonApplication.getContext());
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return Shapes.circle(pool, toTransform, 0, 0);
	}

	@Override
	public String getId() {
		return "GlideCircleTransform";
	}
}
