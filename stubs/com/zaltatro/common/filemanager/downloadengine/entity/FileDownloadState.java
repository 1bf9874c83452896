// Stand-in for the host app's com.zaltatro.common.filemanager.downloadengine.entity.FileDownloadState (the host app is not part of this project).
package com.zaltatro.common.filemanager.downloadengine.entity;

public enum FileDownloadState {
	DOWNLOADING,
	FAILED,
	NORMAL,
	STOP,
	SUCCEEDED,
	WAITING;

	FileDownloadState() {
	}
}
