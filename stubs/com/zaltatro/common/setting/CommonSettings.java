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

	private boolean trafficPromptEnabled = true;

	/** Whether the user is asked before playing over mobile data (on until turned off). */
	public Object setTrafficPromptEnabled(boolean b) {
		trafficPromptEnabled = b;
		return null;
	}

	public boolean isTrafficPromptEnabled() {
		return trafficPromptEnabled;
	}
}
