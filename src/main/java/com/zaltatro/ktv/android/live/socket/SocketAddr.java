package com.zaltatro.ktv.android.live.socket;

/**
 * Host and port of a socket server of the live room.
 */
public class SocketAddr {
	public String host;
	public int port;

	public SocketAddr(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
