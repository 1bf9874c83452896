// Stand-in for a third-party SDK class that no registry serves (the SDK is not part of this project).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	/** Receives the Weibo client's answer to a share request. */
	public interface Response {
		void onResponse(BaseResponse response);
	}
}
