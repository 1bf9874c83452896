package com.zaltatro.common.network.config;

import com.zaltatro.common.network.protocol.config.DefaultRequestConfig;

// Stand-in for the host app's wrapper of request settings (the host app is not part of this project).

public class RequestConfigWrapper {
	private final DefaultRequestConfig config;

	public RequestConfigWrapper(DefaultRequestConfig config) {
		this.config = config;
	}

	public DefaultRequestConfig getConfig() {
		return config;
	}
}
