// Stand-in for the host app's com.zaltatro.common.filemanager.entity.DownloadAction (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

public enum DownloadAction {
	DOWNLOAD,
	NONE,
	OPEN,
	PAUSE,
	RESUME;

	DownloadAction() {
	}
}
