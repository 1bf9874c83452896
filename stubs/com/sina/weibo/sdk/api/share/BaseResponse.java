// Stand-in for the host app's com.sina.weibo.sdk.api.share.BaseResponse (the host app is not part of this project).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
}
