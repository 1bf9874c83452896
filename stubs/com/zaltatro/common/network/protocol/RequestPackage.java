// Stand-in for the host app's com.zaltatro.common.network.protocol.RequestPackage (the host app is not part of this project).
package com.zaltatro.common.network.protocol;

public class RequestPackage {
	public java.lang.Object requestParams;
	public java.lang.Object mParams;

	public RequestPackage() {
	}

	public void setParams(java.util.Hashtable<java.lang.String, java.lang.Object> hashtable) {
		requestParams = hashtable;
	}

	public java.lang.String getUrl() {
		return "";
	}

	public java.lang.String getRequestType() {
		return "";
	}

	public org.apache.http.HttpEntity getPostRequestEntity() {
		return null;
	}

	public java.lang.String getRequestModuleName() {
		return "";
	}

	public com.zaltatro.common.config.ConfigKey getConfigKey() {
		return null;
	}
}
