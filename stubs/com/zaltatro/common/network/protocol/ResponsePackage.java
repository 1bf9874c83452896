// Stand-in for the host app's com.zaltatro.common.network.protocol.ResponsePackage (the host app is not part of this project).
package com.zaltatro.common.network.protocol;

public interface ResponsePackage<T> {
	default void getResponseData(java.lang.Object obj) {
	}

	default void reportUploadError(com.zaltatro.android.musiccloud.net.request.CloudRequestPackage cloudRequestPackage, java.lang.Object obj, java.lang.Exception exception, int value, java.lang.String text) {
	}

	default void setContext(byte[] bytes) {
	}

	default void onHeaderException(int value, java.lang.String text, int value2, org.apache.http.Header[] headers) {
	}

	default void onContentException(int value, java.lang.String text, int value2, byte[] bytes) {
	}

	default java.lang.Object getResponseType() {
		return null;
	}

	default boolean acceptUrl(java.lang.String text) {
		return false;
	}

	default boolean acceptHeaders(org.apache.http.Header[] headers) {
		return false;
	}

	default boolean isAcceptableBody(java.lang.String text) {
		return false;
	}

	default boolean isAcceptableStatusCode(int value) {
		return false;
	}

	default boolean isAcceptableHeaders(org.apache.http.Header[] headers) {
		return false;
	}

	default boolean setStatusCode(int value) {
		return false;
	}

	default boolean isHeaderValid(org.apache.http.Header[] headers) {
		return false;
	}

	default boolean isContentValid(java.lang.String text) {
		return false;
	}

	default int getStatusCode() {
		return 0;
	}
}
