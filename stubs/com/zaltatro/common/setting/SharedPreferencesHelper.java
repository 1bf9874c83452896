// Stand-in for the host app's SharedPreferencesHelper (the host app is not part of this project).
package com.zaltatro.common.setting;

public class SharedPreferencesHelper {

	private static final SharedPreferencesHelper sInstance = new SharedPreferencesHelper();

	public static SharedPreferencesHelper getInstance() {
		return sInstance;
	}

	public void setShowTip(boolean b) {
		
	}
}
