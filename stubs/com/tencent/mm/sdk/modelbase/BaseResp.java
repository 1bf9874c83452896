// Stand-in for a class of the old WeChat share SDK, which no registry serves (the SDK is not part of this project).
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request of the app. */
public class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;

	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_AUTH_DENIED = -4;
	}
}
