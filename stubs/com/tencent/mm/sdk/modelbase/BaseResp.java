// Stand-in for the host app's com.tencent.mm.sdk.modelbase.BaseResp (the host app is not part of this project).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;

	public static class ErrCode {
		public static final int ERR_USER_CANCEL = 1;
		public static final int ERR_OK = 2;
	}
}
