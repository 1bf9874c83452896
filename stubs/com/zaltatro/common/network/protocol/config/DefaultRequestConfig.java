package com.zaltatro.common.network.protocol.config;

// Stand-in for the host app's default request settings (the host app is not part of this project).

public class DefaultRequestConfig {
}
