// Stand-in for the host app's com.zaltatro.framework.setting.operator.SettingPrefs (the host app is not part of this project).
package com.zaltatro.framework.setting.operator;

public class SettingPrefs {
	public SettingPrefs() {
	}

	public static com.zaltatro.framework.setting.operator.SettingPrefs getInstance() {
		return INSTANCE;
	}

	public boolean isKtvGuideShown() {
		return false;
	}

	private static final SettingPrefs INSTANCE = new SettingPrefs();
}
