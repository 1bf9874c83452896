// Stand-in for the host app's SystemInfo (the host app is not part of this project).
package com.zaltatro.common.utils;

public class SystemInfo {

	public static String getModel() {
		return "";
	}
}
