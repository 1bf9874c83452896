// Stand-in for the host app's com.zaltatro.android.musiccloud.protocol.upload.UploadRequestPackage (the host app is not part of this project).
package com.zaltatro.android.musiccloud.protocol.upload;

/**
 * Each getter gives an empty string or null; HttpHeader keeps a name and a stringified value but
 * reports no header elements.
 */
public class UploadRequestPackage extends com.zaltatro.common.network.protocol.RequestPackage {
	public java.lang.Object authorization;

	public UploadRequestPackage() {
	}

	public UploadRequestPackage(java.lang.String text) {
	}

	public org.apache.http.Header[] getHttpHeaders() {
		return null;
	}

	public java.lang.String getUrl() {
		return "";
	}

	public java.lang.String getRequestModuleName() {
		return "";
	}

	public java.lang.String getRequestType() {
		return "";
	}

	public org.apache.http.HttpEntity getPostRequestEntity() {
		return null;
	}

	/** One request header. */
	public static class HttpHeader implements org.apache.http.Header {
		private final String name;
		private final String value;

		public HttpHeader(java.lang.String name, java.lang.Object value) {
			this.name = name;
			this.value = value != null ? String.valueOf(value) : null;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getValue() {
			return value;
		}

		@Override
		public org.apache.http.HeaderElement[] getElements() {
			return new org.apache.http.HeaderElement[0];
		}
	}
}
