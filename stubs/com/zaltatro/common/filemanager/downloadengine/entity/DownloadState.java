// Stand-in for the host app's com.zaltatro.common.filemanager.downloadengine.entity.DownloadState (the host app is not part of this project).
package com.zaltatro.common.filemanager.downloadengine.entity;

public enum DownloadState {
	COMPLETED,
	DOWNLOADING,
	ERROR,
	FAILED,
	FINISHED,
	NORMAL,
	PAUSED,
	STOP,
	SUCCEEDED,
	SUSPEND,
	WAITING;

	DownloadState() {
	}
}
