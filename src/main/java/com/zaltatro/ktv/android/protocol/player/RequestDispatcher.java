package com.zaltatro.ktv.android.protocol.player;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpConstants;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient;
import com.zaltatro.ktv.framework.common.http.handler.AsyncResponseHandler;
import com.zaltatro.ktv.framework.common.net.http.ResponseCallback;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Sends the player requests that post a prepared body (the request mode POST_BODY): the entity is
 * the whole body, and the answer comes to the ResponseCallback on the main thread.
 */
public class RequestDispatcher {

	private static HttpConstants.RequestMode requestMode;

	private RequestDispatcher() {
	}

	public static void setRequestMode(HttpConstants.RequestMode mode) {
		requestMode = mode;
	}

	public static HttpConstants.RequestMode getRequestMode() {
		return requestMode;
	}

	public static void post(ConfigKey key, String url, HttpEntity entity, final ResponseCallback callback) {
		new KtvHttpClient().post(key, url, entity, new AsyncResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (callback != null) {
					callback.onSuccess(statusCode, responseBody);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody) {
				if (callback != null) {
					callback.onFailure(statusCode, responseBody);
				}
			}
		});
	}
}
