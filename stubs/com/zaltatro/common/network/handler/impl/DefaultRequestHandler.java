package com.zaltatro.common.network.handler.impl;

// Stand-in for the host app's default request handler (the host app is not part of this project).

public class DefaultRequestHandler {
}
