// Stand-in for the host app's com.sina.weibo.sdk.api.share.IWeiboHandler (the host app is not part of this project).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	public static class Response {
		public Response() {
		}
	}
}
