// Stand-in for the host app's com.zaltatro.common.filemanager.service.client.FileServiceClient (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.client;

public class FileServiceClient {
	public static void stopDownload(java.lang.String text, com.zaltatro.common.filemanager.entity.FileHolder fileHolder) {
	}

	public static void stopDownload(java.lang.String text, com.zaltatro.common.filemanager.entity.FileHolder fileHolder, boolean flag) {
	}

	public static java.util.List<com.zaltatro.common.filemanager.entity.KGDownloadingInfo> getDownloadingInfos(com.zaltatro.common.filemanager.entity.FileHolder fileHolder) {
		return new java.util.ArrayList<>();
	}

	public static com.zaltatro.common.filemanager.entity.KGFileDownloadInfo getDownloadInfo(java.lang.String text) {
		return null;
	}

	public static void refreshNetworkState() {
	}

	public static void pauseDownloads(com.zaltatro.common.filemanager.entity.FileHolder fileHolder) {
	}

	public static void cancelDownload(long value) {
	}
}
