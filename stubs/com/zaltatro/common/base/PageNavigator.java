// Stand-in for the host app's PageNavigator (the host app is not part of this project).
package com.zaltatro.common.base;

public class PageNavigator {

	/** Opens the page through the fragment launcher. */
	public static void startFragment(Class<?> clazz, android.os.Bundle bundle, boolean b) {
		FragmentLauncher.startFragment(clazz, bundle, b);
	}
}
