// Stand-in for the host app's com.zaltatro.common.filemanager.service.task.DownloadTaskManager (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.task;

public class DownloadTaskManager {
	public static void pauseDownload(long value) {
	}
}
