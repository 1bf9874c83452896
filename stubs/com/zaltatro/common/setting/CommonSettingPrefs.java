// Stand-in for the host app's CommonSettingPrefs (the host app is not part of this project).
package com.zaltatro.common.setting;

public class CommonSettingPrefs {

	private static final CommonSettingPrefs sInstance = new CommonSettingPrefs();

	public static CommonSettingPrefs getInstance() {
		return sInstance;
	}

	public Object getCompDevice() {
		return null;
	}
}
