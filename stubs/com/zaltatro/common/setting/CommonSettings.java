// Stand-in for the host app's CommonSettings (the host app is not part of this project).
package com.zaltatro.common.setting;

public class CommonSettings {

	private static final CommonSettings sInstance = new CommonSettings();

	public static CommonSettings getInstance() {
		return sInstance;
	}

	public boolean isWifiOnlyDownload() {
		return false;
	}

	public void setPack1001Downloaded(boolean b) {
		
	}

	public void setPack1002Downloaded(boolean b) {
		
	}

	public void setTrafficConfirmEnabled(boolean b) {
		
	}

	public Object setTrafficPromptEnabled(boolean b) {
		return null;
	}
}
