package com.zaltatro.common.network.config;

import com.zaltatro.common.network.handler.impl.DefaultRequestHandler;

// Stand-in for the host app's request settings (the host app is not part of this project).

public class RequestConfig {
	private final DefaultRequestHandler handler;

	public RequestConfig(DefaultRequestHandler handler) {
		this.handler = handler;
	}

	public DefaultRequestHandler getHandler() {
		return handler;
	}
}
