// Stand-in for the host app's CommonSettings (the host app is not part of this project).
package com.zaltatro.common.settings;

public class CommonSettings {

	private static final CommonSettings sInstance = new CommonSettings();

	public static CommonSettings getInstance() {
		return sInstance;
	}

	public Object getCompDevice() {
		return null;
	}

	public String getGeneratedImei() {
		return "";
	}

	public boolean isHdPreferred() {
		return false;
	}

	private volatile boolean mobileNetworkPrompt = true;

	public void setMobileNetworkPrompt(boolean b) {
		mobileNetworkPrompt = b;
	}

	/** Whether downloads over mobile data ask first (on until the user turns it off). */
	public boolean isMobileNetworkPrompt() {
		return mobileNetworkPrompt;
	}

	public void setOnlyWifiDownload(boolean b) {
		
	}

	public void setPromptEnabled(boolean b) {
		
	}
}
