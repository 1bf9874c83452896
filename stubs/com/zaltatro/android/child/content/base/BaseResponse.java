// Stand-in for the host app's com.zaltatro.android.child.content.base.BaseResponse (the host app is not part of this project).
package com.zaltatro.android.child.content.base;

public class BaseResponse<T> {
	public java.lang.Object error;
	public java.lang.Object data;
	public int errcode;

	public boolean isSuccess() {
		return false;
	}
}
