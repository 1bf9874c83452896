// Stand-in for the host app's com.zaltatro.android.ugc.UgcUploader (the host app is not part of this project).
package com.zaltatro.android.ugc;

import com.zaltatro.ktv.framework.common.http.HttpRequester;

/**
 * Uploads a file through the module's requester: its bytes are POSTed to /v1/ugc/upload?filename=NAME&hash=HASH
 * on the backend; a 2xx answer calls onSuccess(file name, hash, the answer's body), anything else onFail.
 */
public class UgcUploader {
	public static void upload(com.zaltatro.android.ugc.upload.entity.UploadEntity uploadEntity, java.lang.Object obj) {
		final UploadCallback callback = (UploadCallback) obj;
		final String name = uploadEntity.getFileName();
		final String hash = uploadEntity.getFileHash();
		byte[] bytes;
		try {
			bytes = java.nio.file.Files.readAllBytes(new java.io.File(uploadEntity.getFilePath()).toPath());
		} catch (Exception e) {
			bytes = null;
		}
		if (bytes == null) {
			callback.onFail(new com.zaltatro.common.apm.model.net.NetErrorInfo());
			return;
		}
		java.util.Map<String, Object> params = new java.util.LinkedHashMap<String, Object>();
		params.put("filename", name);
		params.put("hash", hash);
		HttpRequester.enqueue(HttpRequester.POST, "https://ugcupload.app.example/v1/ugc/upload", params, bytes,
				"application/octet-stream", null, new HttpRequester.Listener() {
					@Override
					public void onDone(HttpRequester.Response r) {
						if (r.isSuccessful()) {
							callback.onProgress(100);
							callback.onSuccess(name, hash, r.bodyString());
						} else {
							callback.onFail(new com.zaltatro.common.apm.model.net.NetErrorInfo());
						}
					}
				});
	}

	public interface UploadCallback {
		void onSuccess(String fileName, String hash, String answer);

		void onFail(com.zaltatro.common.apm.model.net.NetErrorInfo info);

		void onProgress(int percent);
	}
}
