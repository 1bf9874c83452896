// Stand-in for the host app's SettingsManager (the host app is not part of this project).
package com.zaltatro.common.preference;

public class SettingsManager {

	private static final SettingsManager sInstance = new SettingsManager();

	public static SettingsManager getInstance() {
		return sInstance;
	}

	public void setUploadReminder(boolean b) {
		
	}
}
