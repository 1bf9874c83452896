// Stand-in for the host app's ThreadUtils (the host app is not part of this project).
package com.zaltatro.common.thread;

public class ThreadUtils {

	public static Object create(String string) {
		return null;
	}
}
