// Stand-in for the host app's com.zaltatro.common.filemanager.service.util.FileServiceUtil (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.util;

public class FileServiceUtil {
	public static void registerListener(java.lang.Object obj, com.zaltatro.common.filemanager.callback.BaseDownloadListener baseDownloadListener, boolean flag) {
	}

	public static void pauseDownload(long value) {
	}

	public static java.util.List<com.zaltatro.common.filemanager.entity.KGDownloadingInfo> queryDownloadingInfos(java.lang.Object obj) {
		return new java.util.ArrayList<>();
	}

	public static void stopDownload(long value) {
	}
}
