// Stand-in for the host app's com.zaltatro.android.common.request.BaseRequestPackage (the host app is not part of this project).
package com.zaltatro.android.common.request;

public class BaseRequestPackage {
	public java.lang.Object body;

	public BaseRequestPackage() {
	}

	public void buildParams() {
	}

	public java.lang.Object getParams() {
		return null;
	}

	public void addParams() {
	}

	public java.lang.String getUrl() {
		return "";
	}

	public com.zaltatro.common.config.ConfigKey getConfigKey() {
		return null;
	}

	public java.lang.String getRequestModuleName() {
		return "";
	}
}
