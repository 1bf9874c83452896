// Stand-in for the host app's com.zaltatro.common.filemanager.entity.DownloadState (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

public enum DownloadState {
	CANCELED,
	COMPLETE,
	COMPLETED,
	DELETED,
	DOWNLOADED,
	DOWNLOADING,
	ERROR,
	FAILED,
	FINISHED,
	IDLE,
	INTERRUPTED,
	NONE,
	NORMAL,
	NOT_DOWNLOADED,
	NOT_STARTED,
	PAUSED,
	PENDING,
	REMOVED,
	STOP,
	STOPPED,
	SUCCEEDED,
	SUSPEND,
	UNFINISHED,
	WAITING;

	DownloadState() {
	}
}
