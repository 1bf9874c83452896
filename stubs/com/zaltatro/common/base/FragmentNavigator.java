// Stand-in for the host app's fragment navigator (the host app is not part of this project).
package com.zaltatro.common.base;

import android.os.Bundle;

public class FragmentNavigator {

	public static void startFragment(Class<?> clazz, Bundle bundle) {
		FragmentLauncher.startFragment(clazz, bundle);
	}

	public static void showFragment(Class<?> clazz, Bundle bundle) {
		FragmentLauncher.startFragment(clazz, bundle);
	}

	public static void startFragment(Class<?> clazz, Bundle bundle, boolean addToBackStack, boolean clearTask,
			boolean fromMain) {
		FragmentLauncher.startFragment(clazz, bundle, addToBackStack, clearTask, fromMain);
	}
}
