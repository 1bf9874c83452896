package com.zaltatro.ktv.framework.common;

import android.app.Activity;

/**
 * Gives a page the loaded second module (see {@link KtvSecondModuleLoader#getInstance}), whose
 * target then names the fragment classes it holds.
 */
public class FragmentFactory {

	private FragmentFactory() {
	}

	public static KtvTargetHolder create(String pageName, String loadingText, Activity activity) {
		return KtvSecondModuleLoader.getInstance(pageName, loadingText, activity);
	}
}
