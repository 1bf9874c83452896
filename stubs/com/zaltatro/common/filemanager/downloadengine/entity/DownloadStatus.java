// Stand-in for the host app's com.zaltatro.common.filemanager.downloadengine.entity.DownloadStatus (the host app is not part of this project).
package com.zaltatro.common.filemanager.downloadengine.entity;

public enum DownloadStatus {
	DOWNLOADING,
	FAILED,
	FINISHED,
	PAUSED,
	WAITING;

	DownloadStatus() {
	}
}
