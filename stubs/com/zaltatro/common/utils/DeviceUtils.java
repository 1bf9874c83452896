// Stand-in for the host app's DeviceUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DeviceUtils {

	public static int dip2px(android.content.Context context, int i) {
		return (int) (i * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
