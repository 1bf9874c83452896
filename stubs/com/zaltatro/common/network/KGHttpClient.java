// Stand-in for the host app's com.zaltatro.common.network.KGHttpClient (the host app is not part of this project).
package com.zaltatro.common.network;

public class KGHttpClient {
	public KGHttpClient() {
	}

	public static com.zaltatro.common.network.KGHttpClient getInstance() {
		return INSTANCE;
	}

	public void setTimeout(int value, int value2) {
	}

	public void request(com.zaltatro.common.network.protocol.RequestPackage requestPackage, java.lang.Object obj) {
	}

	private static final KGHttpClient INSTANCE = new KGHttpClient();
}
