package com.zaltatro.ktv.framework.common;

import android.app.Activity;

/**
 * Gets the KTV second plugin's entry at once (see {@link KtvSecondModuleLoader#getInstance}); null
 * while the plugin is not ready.
 */
public class KtvTargetManager {
	private KtvTargetManager() {
	}

	public static KtvTargetHolder getTarget(String pageName, String loadingText, Activity activity) {
		return KtvSecondModuleLoader.getInstance(pageName, loadingText, activity);
	}
}
