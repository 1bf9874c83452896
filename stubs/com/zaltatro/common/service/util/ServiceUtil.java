// Stand-in for the host app's com.zaltatro.common.service.util.ServiceUtil (the host app is not part of this project).
package com.zaltatro.common.service.util;

public class ServiceUtil {
	public static void trace(java.lang.Object obj) {
	}
}
