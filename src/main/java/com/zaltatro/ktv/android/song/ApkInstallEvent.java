package com.zaltatro.ktv.android.song;

/**
 * Install and download state of the KTV app (install state 3 installed; download state 0 idle,
 * 1 failed, 2 downloading).
 */
public class ApkInstallEvent {
	public int installState;
	public int downloadState;

	public ApkInstallEvent() {
	}

	public ApkInstallEvent(int installState, int downloadState) {
		this.installState = installState;
		this.downloadState = downloadState;
	}
}
