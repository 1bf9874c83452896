package com.zaltatro.ktv.framework.common.net;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.framework.common.net.http.RawResponse;

import java.util.Map;

/**
 * Blocking and callback requests whose answers come as RawResponse; sends through the module's
 * HTTP layer (com.zaltatro.ktv.framework.common.http.HttpRequester).
 */
public class HttpRequester extends com.zaltatro.ktv.framework.common.http.HttpRequester {

	/** A string answer; onFail gets the status (or NO_RESPONSE) and a message. */
	public interface RequestCallback extends StringCallback {
		default void onFail(int failCode, String errorMessage) {
		}

		@Override
		default void onFailure(int errorCode, String errorMessage) {
			onFail(errorCode, errorMessage);
		}
	}

	public RawResponse requestSync(boolean post, ConfigKey key, String url, Map<String, ?> params) {
		Response r = execute(post ? POST : GET, url, params, null, null, headers);
		return new RawResponse(r.status, r.headers, r.body);
	}
}
