// Stand-in for the host app's com.zaltatro.android.musiccloud.net.request.AuthRequest (the host app is not part of this project).
package com.zaltatro.android.musiccloud.net.request;

public class AuthRequest extends com.zaltatro.common.network.protocol.RequestPackage {
	public AuthRequest() {
	}

	public AuthRequest(java.lang.String text) {
	}

	public java.lang.String getUrl() {
		return "";
	}

	public org.apache.http.HttpEntity getPostRequestEntity() {
		return null;
	}

	public java.lang.String getRequestModuleName() {
		return "";
	}

	public java.lang.String getRequestType() {
		return "";
	}
}
