// Stand-in for the host app's com.zaltatro.android.common.request.RequestPackage (the host app is not part of this project).
package com.zaltatro.android.common.request;

public class RequestPackage {
	public byte[] mPostJson;

	public RequestPackage() {
	}

	public void initParams() {
	}

	public java.lang.Object getParams() {
		return null;
	}

	public com.zaltatro.common.config.ConfigKey getConfigKey() {
		return null;
	}

	public java.lang.String getRequestModuleName() {
		return "";
	}

	public java.lang.String getUrl() {
		return "";
	}

	public void buildParams() {
	}
}
