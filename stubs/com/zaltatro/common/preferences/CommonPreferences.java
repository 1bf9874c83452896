// Stand-in for the host app's CommonPreferences (the host app is not part of this project).
package com.zaltatro.common.preferences;

public class CommonPreferences {

	private static final CommonPreferences sInstance = new CommonPreferences();

	public static CommonPreferences getInstance() {
		return sInstance;
	}

	public void setFirstPayPluginDownloaded(boolean b) {
		
	}

	public void setSecondPayPluginDownloaded(boolean b) {
		
	}
}
