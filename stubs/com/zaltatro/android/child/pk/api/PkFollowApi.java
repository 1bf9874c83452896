// Stand-in for the host app's com.zaltatro.android.child.pk.api.PkFollowApi (the host app is not part of this project).
package com.zaltatro.android.child.pk.api;

public class PkFollowApi {
	public static java.lang.Object follow(long value, boolean flag) {
		return null;
	}

	public static java.lang.Object matchRival(java.lang.Object obj) {
		return null;
	}
}
