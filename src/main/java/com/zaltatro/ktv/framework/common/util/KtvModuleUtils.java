package com.zaltatro.ktv.framework.common.util;

import android.content.Context;

/**
 * Whether the module's second plug-in is loaded, and starting its load; see {@link MusicPlayerHelper}.
 */
public class KtvModuleUtils {

	private KtvModuleUtils() {
	}

	public static boolean isInitialized() {
		return MusicPlayerHelper.isPluginReady();
	}

	public static void initialize(Context context, boolean force) {
		MusicPlayerHelper.loadPlugin(context, force);
	}
}
