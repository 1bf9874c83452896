// Stand-in for the host app's FragmentRouter (the host app is not part of this project).
package com.zaltatro.common.base;

public class FragmentRouter {

	/** Opens the page through the fragment launcher. */
	public static void startFragment(Class<?> clazz, android.os.Bundle bundle) {
		FragmentLauncher.startFragment(clazz, bundle);
	}
}
