package com.zaltatro.ktv.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Uploads one picture to an image space (such as "sing_img"); see
 * {@link com.zaltatro.ktv.android.common.upload.ImageUploader}. The result arrives as
 * onSuccess (the picture's address) or onFailure.
 */
public class ImageUploader extends com.zaltatro.ktv.android.common.upload.ImageUploader {

	public ImageUploader(Context context, String bucket) {
		super(context, bucket);
	}

	/** The result of an upload: onSuccess with the address, onFailure with the reason. */
	public static abstract class Callback extends com.zaltatro.ktv.android.common.upload.ImageUploader.Callback {
	}

	/** fullQuality sends the picture at the highest JPEG quality, else at the usual one. */
	public void upload(Bitmap bitmap, boolean fullQuality, Callback callback) {
		if (!fullQuality || bitmap == null) {
			upload(bitmap, callback);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		upload(out.toByteArray(), callback);
	}
}
