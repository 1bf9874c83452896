// Stand-in for the host app's com.zaltatro.android.child.content.base.BaseResponse (the host app is not part of this project).
package com.zaltatro.android.child.content.base;

/** A reply of the children's app server: errcode 0 means success, data then holds the result. */
public class BaseResponse<T> {
	public String error;
	public T data;
	public int errcode;
	public int status;

	public boolean isSuccess() {
		return errcode == 0;
	}
}
