// Stand-in for the host app's UnzipUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class UnzipUtil {

	public boolean unzip(String string, String string2, Object obj, boolean b) {
		return false;
	}
}
