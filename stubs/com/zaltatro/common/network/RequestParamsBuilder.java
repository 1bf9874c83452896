// Stand-in for the host app's com.zaltatro.common.network.RequestParamsBuilder (the host app is not part of this project).
package com.zaltatro.common.network;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.UrlEncoder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameters of a request to the children's app server: the values put in (as text),
 * the user's id when asked for, and a signature (the MD5 of the signed text). The host's common
 * and token parameters are not known here and are left out.
 */
public class RequestParamsBuilder {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public RequestParamsBuilder() {
	}

	public static com.zaltatro.common.network.RequestParamsBuilder create() {
		return new RequestParamsBuilder();
	}

	public com.zaltatro.common.network.RequestParamsBuilder put(java.lang.String text, long value) {
		params.put(text, String.valueOf(value));
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder put(java.lang.String text, java.lang.String text2) {
		params.put(text, text2);
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder appendCommonParams(java.lang.String[] strings) {
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder setBody(java.lang.Object obj) {
		params.put("body", String.valueOf(obj));
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder excludeDefaults() {
		return this;
	}

	/** Adds the named user parameters; "userid" is the signed-in user's id. */
	public com.zaltatro.common.network.RequestParamsBuilder appendUserParams(java.lang.String[] strings) {
		for (String key : strings) {
			if ("userid".equals(key)) {
				params.put(key, String.valueOf(EnvironmentHelper.getUserId()));
			}
		}
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder appendTokenParams(java.lang.String[] strings) {
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder appendSignature(java.lang.Object obj) {
		params.put("signature", UrlEncoder.digest(String.valueOf(obj)));
		return this;
	}

	public java.util.Map build() {
		return new LinkedHashMap<String, String>(params);
	}

	public com.zaltatro.common.network.RequestParamsBuilder excludeExtras() {
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder excludeKeys(java.lang.String... keys) {
		for (String key : keys) {
			params.remove(key);
		}
		return this;
	}
}
