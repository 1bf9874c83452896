// Stand-in for the host app's com.zaltatro.common.network.RequestParamsBuilder (the host app is not part of this project).
package com.zaltatro.common.network;

public class RequestParamsBuilder {
	public RequestParamsBuilder() {
	}

	public static com.zaltatro.common.network.RequestParamsBuilder create() {
		return INSTANCE;
	}

	public com.zaltatro.common.network.RequestParamsBuilder put(java.lang.String text, long value) {
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder appendCommonParams(java.lang.String[] strings) {
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder setBody(java.lang.Object obj) {
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder excludeDefaults() {
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder put(java.lang.String text, java.lang.String text2) {
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder appendUserParams(java.lang.String[] strings) {
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder appendTokenParams(java.lang.String[] strings) {
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder appendSignature(java.lang.Object obj) {
		return this;
	}

	public java.util.Map build() {
		return new java.util.HashMap<>();
	}

	public com.zaltatro.common.network.RequestParamsBuilder excludeExtras() {
		return this;
	}

	public com.zaltatro.common.network.RequestParamsBuilder excludeKeys(java.lang.String... keys) {
		return this;
	}

	private static final RequestParamsBuilder INSTANCE = new RequestParamsBuilder();
}
