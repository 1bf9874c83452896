package com.zaltatro.ktv.framework.common.http.callback;

import org.apache.http.Header;

/**
 * Receives a raw byte answer with its headers, or the failure status and message.
 */
public interface ByteResponseCallback {
	void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	void onFailure(int statusCode, Header[] headers, String responseBody);
}
