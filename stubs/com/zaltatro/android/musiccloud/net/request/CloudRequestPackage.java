// Stand-in for the host app's com.zaltatro.android.musiccloud.net.request.CloudRequestPackage (the host app is not part of this project).
package com.zaltatro.android.musiccloud.net.request;

/**
 * setParams only stores its table; each getter gives an empty string or null, and RequestHeader
 * stringifies a non-null value.
 */
public class CloudRequestPackage {
	public java.lang.Object task;
	public java.lang.Object authorization;
	public java.lang.Object requestParams;

	public CloudRequestPackage() {
	}

	public CloudRequestPackage(java.lang.String text) {
	}

	public void setParams(java.util.Hashtable<java.lang.String, java.lang.Object> hashtable) {
		requestParams = hashtable;
	}

	public java.lang.String getRequestType() {
		return "";
	}

	public java.lang.String getRequestModuleName() {
		return "";
	}

	public org.apache.http.Header[] getHttpHeaders() {
		return null;
	}

	public org.apache.http.HttpEntity getPostRequestEntity() {
		return null;
	}

	public java.lang.String getUrl() {
		return "";
	}

	/** One request header. */
	public static class RequestHeader extends org.apache.http.message.BasicHeader {
		public RequestHeader(java.lang.String text, java.lang.Object obj) {
			super(text, obj != null ? String.valueOf(obj) : null);
		}
	}
}
