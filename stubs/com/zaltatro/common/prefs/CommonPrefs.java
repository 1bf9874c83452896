// Stand-in for the host app's CommonPrefs (the host app is not part of this project).
package com.zaltatro.common.prefs;

public class CommonPrefs {

	private static final CommonPrefs sInstance = new CommonPrefs();

	public static CommonPrefs getInstance() {
		return sInstance;
	}

	public int getChildSwitch() {
		return 0;
	}

	public void setChildSwitch(int i) {
		
	}
}
