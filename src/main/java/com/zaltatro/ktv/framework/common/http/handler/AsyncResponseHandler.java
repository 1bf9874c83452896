package com.zaltatro.ktv.framework.common.http.handler;

import org.apache.http.Header;

/**
 * Receives the answer of an asynchronous request on the main thread. Subclasses override the
 * outcomes they care about.
 */
public abstract class AsyncResponseHandler {

	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	public void onFailure(int statusCode, Header[] headers, String responseBody) {
	}
}
