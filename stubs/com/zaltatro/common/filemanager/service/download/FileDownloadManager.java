// Stand-in for the host app's com.zaltatro.common.filemanager.service.download.FileDownloadManager (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.download;

public class FileDownloadManager {
	public static com.zaltatro.common.filemanager.entity.KGDownloadingInfo queryDownloadingInfo(java.lang.Object obj) {
		return null;
	}
}
