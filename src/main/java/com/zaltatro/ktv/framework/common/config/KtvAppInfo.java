package com.zaltatro.ktv.framework.common.config;

/**
 * Which app the module runs in. Here it is always loaded by the host music app (its main app),
 * not built into a standalone karaoke app.
 */
public class KtvAppInfo {

	private KtvAppInfo() {
	}

	public static boolean isMainApp() {
		return true;
	}
}
