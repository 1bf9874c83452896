// Stand-in for the host app's KGChildUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class KGChildUtil {

	private static final KGChildUtil sInstance = new KGChildUtil();

	public static KGChildUtil getInstance() {
		return sInstance;
	}

	public static boolean hasSetLocalBabyInfo() {
		return false;
	}

	public static boolean isSmallChild() {
		return false;
	}

	public boolean getSingWorkInfo() {
		return false;
	}
}
