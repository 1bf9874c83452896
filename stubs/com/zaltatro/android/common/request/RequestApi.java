// Stand-in for the host app's com.zaltatro.android.common.request.RequestApi (the host app is not part of this project).
package com.zaltatro.android.common.request;

public class RequestApi {
	public java.lang.Object get(java.lang.Object obj) {
		return null;
	}

	public java.lang.Object post(java.lang.Object obj, java.lang.Object obj2) {
		return null;
	}
}
