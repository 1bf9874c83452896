/*
 * Talks to the upload server through blocking HttpRequester.execute calls. queryUploadInfo sends a
 * GET with cmd=query, the md5 and the file size. uploadFile sends a POST with cmd=upload, the
 * user, key, md5, size, offset and length as parameters, and the block bytes as an octet-stream
 * body. Both results go through parse, which turns every outcome into an UploadFileEntity instead
 * of throwing.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.kugou.entity.UploadFileEntity;
import com.zaltatro.ktv.framework.common.http.HttpRequester;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Block upload of an opus file to the upload path: queryUploadInfo asks where the server's copy of
 * a file ends, uploadFile sends one block from an offset. Both wait for the answer, so they run off
 * the main thread.
 */
public class UploadFileProtocol {

	private final Context context;

	public UploadFileProtocol(Context context) {
		this.context = context;
	}

	public UploadFileEntity queryUploadInfo(String url, String fileMd5, long fileLength) {
		// LinkedHashMap keeps the parameters in the order they were put, so cmd is handed over
		// first.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("cmd", "query");
		params.put("md5", fileMd5);
		params.put("filesize", fileLength);
		return parse(HttpRequester.execute(HttpRequester.GET, url, params, null, null, null));
	}

	public UploadFileEntity uploadFile(String url, int userId, String fileKey, String fileMd5, long fileLength,
									   long offset, byte[] buffer, long length) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("cmd", "upload");
		params.put("userid", userId);
		params.put("filekey", fileKey);
		params.put("md5", fileMd5);
		params.put("filesize", fileLength);
		params.put("offset", offset);
		params.put("length", length);
		byte[] body = buffer;
		// Only the first length bytes of a reused buffer are sent. For example, with a 65536-byte
		// buffer and a length of 1000, a 1000-byte copy becomes the body. A negative length, or
		// one at or above the buffer size, sends the buffer as it is. The int casts cannot
		// overflow, because length is below buffer.length.
		if (buffer != null && length >= 0 && length < buffer.length) {
			body = new byte[(int) length];
			System.arraycopy(buffer, 0, body, 0, (int) length);
		}
		// A null buffer is sent as an empty body.
		return parse(HttpRequester.execute(HttpRequester.POST, url, params, body == null ? new byte[0] : body,
				"application/octet-stream", null));
	}

	private UploadFileEntity parse(HttpRequester.Response response) {
		UploadFileEntity entity = new UploadFileEntity();
		// No response, or a failed one, gives status 0. errorCode becomes the HTTP status (0 when
		// there is no response), and clientErrorMsg says why.
		if (response == null || !response.isSuccessful()) {
			entity.status = 0;
			entity.errorCode = response == null ? 0 : response.status;
			entity.clientErrorMsg = response == null ? "no response" : response.failMessage();
			return entity;
		}
		try {
			JSONObject json = new JSONObject(response.bodyString());
			entity.status = json.optInt("status");
			// error_code wins; errcode is read only as the fallback, and the result is 0 when
			// neither is present.
			entity.errorCode = json.optInt("error_code", json.optInt("errcode"));
			entity.error = json.optString("error");
			JSONObject data = json.optJSONObject("data");
			// Fields are read from data when that object exists, else from the top level, so both
			// answer shapes are accepted.
			JSONObject source = data != null ? data : json;
			// offset defaults to -1 and size to 0 when they are missing.
			entity.offset = source.optLong("offset", -1);
			entity.size = source.optLong("size");
			entity.clientErrorMsg = "";
		} catch (Exception e) {
			// A body that is not JSON marks status 0 and keeps the exception message for the error
			// report.
			entity.status = 0;
			entity.clientErrorMsg = "bad response: " + e.getMessage();
		}
		return entity;
	}
}
