package com.zaltatro.ktv.android.live.socket;

/**
 * Host and port of a chat server.
 */
public class ServerAddress {
	public final String host;
	public final int port;

	public ServerAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
