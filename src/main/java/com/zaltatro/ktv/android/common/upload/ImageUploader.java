package com.zaltatro.ktv.android.common.upload;

import android.content.Context;

import com.zaltatro.ktv.android.common.util.FileUploader;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 上传一张图片到某个图片空间（如 "sing_img"、"sing_album"），回调得到图片地址（在主线程）
 */
public class ImageUploader extends FileUploader {

	public ImageUploader(Context context, String bucket) {
		super(context, bucket);
	}

	/** 上传结果：onSuccess 带图片地址，失败时 onFail / onFailure 带原因 */
	public static abstract class UploadCallback extends FileUploader.UploadCallback {

		public void onFail(String message, ProtocolError error) {
		}
	}

	/** A callback that takes the result as onSuccess / onFailure. */
	public static abstract class Callback extends UploadCallback {
	}
}
