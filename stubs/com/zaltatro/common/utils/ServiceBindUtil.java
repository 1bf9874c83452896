// Stand-in for the host app's ServiceBindUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ServiceBindUtil {

	public static boolean bindService(android.content.Context context, android.content.Intent intent, Object obj, int i) {
		return context.bindService(intent, (android.content.ServiceConnection) obj, i);
	}
}
