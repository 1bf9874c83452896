/*
 * Adds two queued requests to the inherited sender, both using the shared method and headers:
 * requestString hands over the body as text, requestBytes the raw bytes, and on failure either one
 * passes the status and failure message to onFail.
 */
package com.zaltatro.ktv.framework.common.http;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.config.RequestConfigWrapper;

import java.util.Map;

/**
 * The requester protocols hold: everything HttpRequester sends, plus string and byte requests whose
 * callbacks take only the status and the body.
 */
public class KtvRequester extends HttpRequester {

	public interface StringCallback {
		void onSuccess(int statusCode, String content);

		void onFail(int errorCode, String errorMessage);
	}

	public interface BytesCallback {
		void onSuccess(int statusCode, byte[] content);

		void onFail(int errorCode, String errorMessage);
	}

	protected RequestConfigWrapper requestConfigWrapper;

	public void setRequestConfig(RequestConfigWrapper requestConfig) {
		this.requestConfigWrapper = requestConfig;
	}

	public void requestString(ConfigKey key, String url, Map<String, ?> params, final StringCallback callback) {
		// A null callback still sends the request; the answer is then dropped.
		enqueue(method, url, params, null, null, headers, new Listener() {
			@Override
			public void onDone(Response r) {
				if (callback == null) {
					return;
				}
				if (r.isSuccessful()) {
					callback.onSuccess(r.status, r.bodyString());
				} else {
					callback.onFail(r.status, r.failMessage());
				}
			}
		});
	}

	public void requestBytes(ConfigKey key, String url, Map<String, ?> params, final BytesCallback callback) {
		enqueue(method, url, params, null, null, headers, new Listener() {
			@Override
			public void onDone(Response r) {
				if (callback == null) {
					return;
				}
				if (r.isSuccessful()) {
					// The body array is passed on as the response holds it.
					callback.onSuccess(r.status, r.body);
				} else {
					callback.onFail(r.status, r.failMessage());
				}
			}
		});
	}
}
