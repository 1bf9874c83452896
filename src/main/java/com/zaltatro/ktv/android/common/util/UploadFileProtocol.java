package com.zaltatro.ktv.android.common.util;

import android.content.Context;

/**
 * Uploads one image under a bucket key; the callback hears onSuccess with the file's URL or onFail.
 */
public class UploadFileProtocol extends FileUploader {

	public UploadFileProtocol(Context context, String bucket) {
		super(context, bucket);
	}

	public static abstract class UploadCallback extends FileUploader.UploadCallback {
	}
}
