// Stand-in for the host app's SettingManager (the host app is not part of this project).
package com.zaltatro.common.setting;

public class SettingManager {

	private static final SettingManager sInstance = new SettingManager();

	public static SettingManager getInstance() {
		return sInstance;
	}

	public void setMobileUploadTip(boolean b) {
		
	}
}
