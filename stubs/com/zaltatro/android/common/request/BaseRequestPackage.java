// Stand-in for the host app's com.zaltatro.android.common.request.BaseRequestPackage (the host app is not part of this project).
package com.zaltatro.android.common.request;

import java.util.HashMap;
import java.util.Map;

/** A request of the host's retrofit layer: its query parameters, an optional JSON body and its address key. */
public class BaseRequestPackage {
	/** The JSON body of a POST, or null. */
	public String body;

	protected final Map<String, Object> mParams = new HashMap<String, Object>();

	public BaseRequestPackage() {
	}

	/** Clears the parameters and lets the request put its own (addParams). */
	public void buildParams() {
		mParams.clear();
		addParams();
	}

	public Map<String, Object> getParams() {
		return mParams;
	}

	/** Puts the request's parameters into mParams; none by default. */
	protected void addParams() {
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
