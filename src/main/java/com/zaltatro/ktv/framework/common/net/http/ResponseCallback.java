package com.zaltatro.ktv.framework.common.net.http;

/**
 * Receives the answer of a request sent through the dispatcher: the body bytes of an answered
 * request, or the HTTP status and message of a failed one.
 */
public interface ResponseCallback {
	void onSuccess(int statusCode, byte[] data);

	void onFailure(int httpRespCode, String ret);
}
