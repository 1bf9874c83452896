// Stand-in for the host app's PageNavigator (the host app is not part of this project).
package com.zaltatro.common.base;

public class PageNavigator {

	public static Object startFragment(Class<?> clazz, android.os.Bundle bundle, boolean b) {
		return null;
	}
}
