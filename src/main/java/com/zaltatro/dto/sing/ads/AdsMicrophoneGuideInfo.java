/*
 * Carries a picture path, a pid and a show status; showStatus is the only field that has a setter.
 */
package com.zaltatro.dto.sing.ads;

public class AdsMicrophoneGuideInfo {
	private String picPath;
	private int pid;
	private int showStatus;

	public String getPicPath() {
		return picPath;
	}

	public int getPid() {
		return pid;
	}

	public int getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(int showStatus) {
		this.showStatus = showStatus;
	}
}
