// Stand-in for the host app's SettingPrefs (the host app is not part of this project).
package com.zaltatro.common.setting;

public class SettingPrefs {

	private static final SettingPrefs sInstance = new SettingPrefs();

	public static SettingPrefs getInstance() {
		return sInstance;
	}

	public void setTrafficDialogEnabled(boolean b) {
		
	}
}
