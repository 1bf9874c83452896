// Stand-in for the host app's TraceUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class TraceUtils {

	public static Object getCommonTraceValue() {
		return null;
	}
}
