// Stand-in for the host app's com.zaltatro.common.network.HttpConstants (the host app is not part of this project).
package com.zaltatro.common.network;

public class HttpConstants {
	public static class RequestMode {
		public static com.zaltatro.common.network.HttpConstants.RequestMode POST_BODY = new RequestMode();

		public RequestMode() {
		}
	}
	public static class ResponseType {
		public static com.zaltatro.common.network.HttpConstants.ResponseType JSON = new ResponseType();

		public ResponseType() {
		}
	}
}
