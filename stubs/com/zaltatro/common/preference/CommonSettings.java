// Stand-in for the host app's CommonSettings (the host app is not part of this project).
package com.zaltatro.common.preference;

public class CommonSettings {

	private static final CommonSettings sInstance = new CommonSettings();

	public static CommonSettings getInstance() {
		return sInstance;
	}

	public boolean isFlowLimited() {
		return false;
	}

	public void setMobileNetworkPrompt(boolean b) {
		com.zaltatro.common.settings.CommonSettings.getInstance().setMobileNetworkPrompt(b);
	}
}
