/*
 * Compresses a bitmap to JPEG or takes raw bytes, posts them with the bucket key, and turns the
 * server's JSON into success or failure. Each failure path calls all three failure methods of the
 * callback, and success calls both success methods, so a caller is told whichever pair it
 * overrides.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.http.HttpRequester;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads one image under a bucket key ("sing_img", "sing_album") and reports the file's URL on the
 * server. The callback runs on the main thread.
 */
public class FileUploader {

	public static final String UPLOAD_PATH = "/upload/json/v2/image";

	private final Context context;
	private final String bucket;

	public FileUploader(Context context, String bucket) {
		this.context = context;
		this.bucket = bucket;
	}

	public void upload(Bitmap bitmap, UploadCallback callback) {
		if (bitmap == null) {
			fail(callback, "图片为空", null);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bytes are compressed at quality 90 of 100 and then take the same path as a
		// byte-array upload.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		upload(out.toByteArray(), callback);
	}

	public void upload(byte[] data, final UploadCallback callback) {
		if (data == null || data.length == 0) {
			fail(callback, "图片为空", null);
			return;
		}
		// A linked map keeps the parameters in insertion order, and the extension sent is jpg for
		// every upload.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("bucket", bucket);
		params.put("extendname", "jpg");
		HttpRequester.enqueue(HttpRequester.POST, HttpRequester.resolveUrl(UPLOAD_PATH), params, data,
				"application/octet-stream", null, new HttpRequester.Listener() {
					@Override
					public void onDone(HttpRequester.Response response) {
						handle(response, callback);
					}
				});
	}

	private void handle(HttpRequester.Response response, UploadCallback callback) {
		// A null or unsuccessful response fails with the generic message before any body is read.
		if (response == null || !response.isSuccessful()) {
			fail(callback, "上传失败", null);
			return;
		}
		try {
			JSONObject json = new JSONObject(response.bodyString());
			JSONObject data = json.optJSONObject("data");
			// The address is data.url, then data.filename, or the top-level url when there is no
			// data object; for example, {"status":1,"data":{"filename":"a.jpg"}} yields a.jpg.
			String url = data != null ? data.optString("url", data.optString("filename")) : json.optString("url");
			// A missing status counts as 1, so success then needs only a non-empty address;
			// otherwise the server's error text is reported.
			if (json.optInt("status", 1) == 1 && url != null && url.length() > 0) {
				if (callback != null) {
					callback.onUploaded(url);
					callback.onSuccess(url);
				}
			} else {
				fail(callback, json.optString("error", "上传失败"), null);
			}
		} catch (Exception e) {
			fail(callback, "上传失败", null);
		}
	}

	/**
	 * Every call in this class passes null as the ProtocolError.
	 */
	private static void fail(UploadCallback callback, String message, ProtocolError error) {
		if (callback != null) {
			callback.onUploadFailed(message, error);
			callback.onFailure(message, error);
			callback.onFail(message, error);
		}
	}

	/** The result of an upload; callers override the pair of methods they use. */
	public static abstract class UploadCallback {

		public void onUploaded(String fileUrl) {
		}

		public void onUploadFailed(String message, ProtocolError error) {
		}

		public void onSuccess(String fileUrl) {
		}

		public void onFailure(String message, ProtocolError error) {
		}

		public void onFail(String message, ProtocolError error) {
		}
	}
}
