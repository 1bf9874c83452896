// Stand-in for the host app's com.zaltatro.common.network.NetworkClient (the host app is not part of this project).
package com.zaltatro.common.network;

public class NetworkClient {
	public NetworkClient() {
	}

	public static com.zaltatro.common.network.NetworkClient getInstance() {
		return INSTANCE;
	}

	public static com.zaltatro.common.network.NetworkClient create(java.lang.Object obj) {
		return INSTANCE;
	}

	public void setTimeout(int value, int value2) {
	}

	public void execute(java.lang.Object obj, java.lang.Object obj2) {
	}

	public void request(com.zaltatro.android.musiccloud.net.request.CloudRequestPackage cloudRequestPackage, java.lang.Object obj) {
	}

	private static final NetworkClient INSTANCE = new NetworkClient();

	public interface ResponseCallback {
	}
}
