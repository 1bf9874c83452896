/*
 * Uploads raw image bytes over HTTP and reports the outcome asynchronously. Either upload method
 * checks its input and hands JPEG bytes to send, which reads the address from the configuration,
 * then starts a fresh thread for each call that POSTs the bytes and reads the JSON answer. Every
 * outcome, early checks included, goes through succeed or fail, which post to the main-thread
 * handler, so the callback is never called inside upload. Calls share only the final fields and
 * the handler, so several uploads may run at once.
 */
package com.zaltatro.ktv.android.common.log;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads an image to the server's file store under a bucket ("sing_img", "sing_album", ...). The
 * server answers {"status":1,"data":{"url":...}} with the file's address; the callback hears it on
 * the main thread.
 */
public class CloudUploader {

	/** The upload's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.common.url.cloud_upload");

	/**
	 * All methods are defaults, so a caller overrides only what it needs; fail calls both onFail
	 * and onFailure for each failure, so implementing both yields two calls.
	 */
	public interface UploadCallback {

		default void onSuccess(String url) {
		}

		default void onFail(String msg, ProtocolError error) {
		}

		default void onFailure(String msg, ProtocolError error) {
		}
	}

	private final Context context;
	private final String bucket;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public CloudUploader(Context context, String bucket) {
		this.context = context;
		this.bucket = bucket;
	}

	/** Uploads the bitmap as a JPEG; avatar marks a user's head image. */
	public void upload(Bitmap bitmap, boolean avatar, UploadCallback callback) {
		// A recycled bitmap cannot be compressed, so it is reported as FILE_NOT_FOUND, like a null
		// one.
		if (bitmap == null || bitmap.isRecycled()) {
			fail(callback, ProtocolError.FILE_NOT_FOUND);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 JPEG, matching the image/jpeg content type set on the request.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		send(out.toByteArray(), avatar, callback);
	}

	public void upload(byte[] data, UploadCallback callback) {
		if (data == null || data.length == 0) {
			fail(callback, ProtocolError.FILE_NOT_FOUND);
			return;
		}
		send(data, false, callback);
	}

	private void send(final byte[] data, final boolean avatar, final UploadCallback callback) {
		// The address is read before any thread starts; an empty one fails with REQUEST_FAILED and
		// no network use.
		final String address = ConfigUrls.getUrl(CONFIG_KEY);
		if (TextUtils.isEmpty(address)) {
			fail(callback, ProtocolError.REQUEST_FAILED);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					// For example, bucket "sing_img" with avatar true gives
					// "bucket=sing_img&avatar=1"; a null bucket is sent empty.
					String query = "bucket=" + java.net.URLEncoder.encode(bucket == null ? "" : bucket, "utf-8")
							+ "&avatar=" + (avatar ? 1 : 0);
					// Uses "&" when the configured address already carries a query, otherwise "?".
					connection = (HttpURLConnection) new URL(address + (address.contains("?") ? "&" : "?") + query).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "image/jpeg");
					try (OutputStream os = connection.getOutputStream()) {
						os.write(data);
					}
					// Integer division keeps only 200 to 299: a 404 gives 4 and fails.
					if (connection.getResponseCode() / 100 != 2) {
						fail(callback, ProtocolError.UPLOAD_FAILED);
						return;
					}
					String body = read(connection.getInputStream());
					JSONObject answer = new JSONObject(body);
					JSONObject result = answer.optJSONObject("data");
					String url = result == null ? null : result.optString("url", null);
					// A missing status reads as 0 and fails, as does an empty or absent url.
					if (answer.optInt("status", 0) != 1 || TextUtils.isEmpty(url)) {
						fail(callback, ProtocolError.SERVER_ERROR);
						return;
					}
					succeed(callback, url);
				} catch (IOException e) {
					// IOException is caught first, so network and read failures map to
					// NETWORK_ERROR; a malformed JSON body falls to PARSE_ERROR.
					fail(callback, ProtocolError.NETWORK_ERROR);
				} catch (Exception e) {
					fail(callback, ProtocolError.PARSE_ERROR);
				} finally {
					// Runs on every path, including the early returns above.
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}, "cloud-upload").start();
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = is.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return buffer.toString("utf-8");
		}
	}

	private void succeed(final UploadCallback callback, final String url) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(url);
			}
		});
	}

	/**
	 * With a null callback the outcome is dropped.
	 */
	private void fail(final UploadCallback callback, final ProtocolError error) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFail(error.getMessage(), error);
				callback.onFailure(error.getMessage(), error);
			}
		});
	}
}
