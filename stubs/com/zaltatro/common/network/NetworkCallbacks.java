// Stand-in for the host app's com.zaltatro.common.network.NetworkCallbacks (the host app is not part of this project).
package com.zaltatro.common.network;

public class NetworkCallbacks {
	public interface ContentListener {
	}
	public interface ResponseStateListener {
	}
}
