// Stand-in for the host app's com.zaltatro.common.network.NetworkConstants (the host app is not part of this project).
package com.zaltatro.common.network;

public class NetworkConstants {
	public static class ResponseType {
		public static com.zaltatro.common.network.NetworkConstants.ResponseType BYTES = new ResponseType();

		public ResponseType() {
		}
	}
}
