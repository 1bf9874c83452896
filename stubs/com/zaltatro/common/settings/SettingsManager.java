// Stand-in for the host app's SettingsManager (the host app is not part of this project).
package com.zaltatro.common.settings;

public class SettingsManager {

	private static final SettingsManager sInstance = new SettingsManager();

	public static SettingsManager getInstance() {
		return sInstance;
	}

	public Object getCompDevice() {
		return null;
	}

	public void setAlipayApkDownloaded(boolean b) {
		
	}

	public void setMobileDataPromptEnabled(boolean b) {
		
	}

	public void setNeedDownloadConfirm(boolean b) {
		
	}

	private boolean needPlayConfirm = true;

	/** Whether playing on a mobile network asks first; on until the user confirms once. */
	public void setNeedPlayConfirm(boolean b) {
		needPlayConfirm = b;
	}

	public boolean isNeedPlayConfirm() {
		return needPlayConfirm;
	}

	public void setNetworkPromptEnabled(boolean b) {
		
	}

	public void setShowFlowTips(boolean b) {
		
	}

	public void setShowMobileDataTip(boolean b) {
		
	}

	private boolean trafficTipEnabled = true;

	public void setTrafficTipEnabled(boolean b) {
		trafficTipEnabled = b;
	}

	/** Whether uploads on a mobile network ask first; on until the user confirms once. */
	public boolean isTrafficTipEnabled() {
		return trafficTipEnabled;
	}

	public void setWeixinApkDownloaded(boolean b) {
		
	}
}
