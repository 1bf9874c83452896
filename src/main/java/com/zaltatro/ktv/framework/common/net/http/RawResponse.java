/*
 * Holds the status, headers and body of one finished exchange; the arrays are kept by reference,
 * not copied.
 */
package com.zaltatro.ktv.framework.common.net.http;

import org.apache.http.Header;

/**
 * The status, headers and body of one finished exchange.
 */
public class RawResponse {
	private final int statusCode;
	private final Header[] headers;
	private final byte[] body;

	public RawResponse(int statusCode, Header[] headers, byte[] body) {
		this.statusCode = statusCode;
		this.headers = headers;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public byte[] getBody() {
		return body;
	}

	/**
	 * Only 2xx codes count: 204 is a success, 304 is not.
	 */
	public boolean isSuccessful() {
		return statusCode >= 200 && statusCode < 300;
	}
}
