// Stand-in for the host app's com.zaltatro.framework.service.util.BackgroundServiceUtil (the host app is not part of this project).
package com.zaltatro.framework.service.util;

public class BackgroundServiceUtil {
	public static void trace(java.lang.Object obj) {
	}
}
