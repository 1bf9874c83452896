package com.zaltatro.ktv.android.common.upload.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.ktv.android.common.helper.UploadCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * Compresses an opus picture to at most 512 KB of JPEG and uploads it once the listener is set;
 * see {@link AlbumImageUploader}.
 */
public class ImageCompressor extends AlbumImageUploader {

	private boolean compressed;

	public ImageCompressor(Context context) {
		super(context);
	}

	/** Compresses the bitmap; size receives its width and height. False without a bitmap. */
	public boolean compress(Bitmap bitmap, int[] size) {
		compressed = compressBitmap(bitmap, size);
		return compressed;
	}

	/** Uploads the compressed picture and reports to the listener; with nothing compressed it fails at once. */
	public void setUploadCallback(UploadCallback.Listener listener) {
		if (!compressed) {
			if (listener != null) {
				listener.onFail(ProtocolError.FILE_NOT_FOUND.getMessage(), ProtocolError.FILE_NOT_FOUND);
				listener.onFailure(ProtocolError.FILE_NOT_FOUND.getMessage(), ProtocolError.FILE_NOT_FOUND);
			}
			return;
		}
		upload(listener);
	}
}
