// Stand-in for the host app's com.zaltatro.android.common.request.RequestPackage (the host app is not part of this project).
package com.zaltatro.android.common.request;

import java.util.HashMap;
import java.util.Map;

/** A request of the host's retrofit layer: its query parameters, an optional JSON body and its address key. */
public class RequestPackage {
	/** The JSON body of a POST, or null. */
	public String mPostJson;

	protected final Map<String, Object> mParams = new HashMap<String, Object>();

	public RequestPackage() {
	}

	/** Clears the parameters and lets the request put its own (buildParams). */
	public void initParams() {
		mParams.clear();
		buildParams();
	}

	/** Puts the request's parameters into mParams; none by default. */
	protected void buildParams() {
	}

	public Map<String, Object> getParams() {
		return mParams;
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
}
