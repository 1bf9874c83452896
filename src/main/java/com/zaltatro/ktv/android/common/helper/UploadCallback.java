package com.zaltatro.ktv.android.common.helper;

import android.content.Context;

import com.zaltatro.ktv.android.common.log.CloudUploader;

/**
 * Uploads a picture to the module's file store (the bucket names its kind, e.g. "sing_img") and
 * tells the listener the picture's address; see {@link CloudUploader}.
 */
public class UploadCallback extends CloudUploader {

	/** Hears the address of the uploaded picture, or why it failed. */
	public interface Listener extends CloudUploader.UploadCallback {
	}

	public UploadCallback(Context context, String bucket) {
		super(context, bucket);
	}
}
