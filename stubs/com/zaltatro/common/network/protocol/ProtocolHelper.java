package com.zaltatro.common.network.protocol;

// Stand-in for the host app's protocol constants (the host app is not part of this project).

public class ProtocolHelper {
	public static final int PROTOCOL_HTTP_MODE_GET = 0;
	public static final int PROTOCOL_HTTP_MODE_POST = 1;
}
