// Stand-in for the host app's KGCommonRational (the host app is not part of this project).
package com.zaltatro.common.permission;

public class KGCommonRational {

	public interface OnPermissionListener {

		void callback();
	}

	public static Object newInstance(android.content.Context context, String string, Object obj) {
		return null;
	}
}
