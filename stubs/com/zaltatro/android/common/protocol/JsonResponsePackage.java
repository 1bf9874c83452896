// Stand-in for the host app's com.zaltatro.android.common.protocol.JsonResponsePackage (the host app is not part of this project).
package com.zaltatro.android.common.protocol;

public class JsonResponsePackage<T> {
	protected String jsonString;

	public JsonResponsePackage() {
	}

	public void getResponseData(java.lang.Object obj) {
	}

	/** Takes the answer's body (UTF-8 JSON) as the response's text. */
	public void setContext(byte[] bytes) {
		jsonString = bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
	}

	public void onHeaderException(int value, java.lang.String text, int value2, org.apache.http.Header[] headers) {
	}

	public void onContentException(int value, java.lang.String text, int value2, byte[] bytes) {
	}

	public boolean acceptContent(java.lang.String text) {
		return false;
	}

	public boolean acceptStatus(int value) {
		return false;
	}

	public boolean acceptHeaders(org.apache.http.Header[] headers) {
		return false;
	}
}
