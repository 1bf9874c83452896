// Stand-in for the host app's com.zaltatro.common.filemanager.service.download.DownloadTaskManager (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.download;

public class DownloadTaskManager {
	public static void pauseDownload(long value) {
	}

	public static java.util.List queryDownloadingInfos(com.zaltatro.common.filemanager.entity.FileHolder fileHolder) {
		return new java.util.ArrayList<>();
	}

	public static void refreshState() {
	}

	public static boolean canDownloadOnUnicom() {
		return false;
	}

	public static com.zaltatro.common.filemanager.KGDownloadJob addDownloadJob(com.zaltatro.common.filemanager.entity.KGFile kGFile, java.lang.Object obj, boolean flag, boolean flag2) {
		return null;
	}

	public static java.lang.String getDownloadPath(java.lang.Object obj) {
		return "";
	}

	public static void registerHolder(java.lang.Object obj) {
	}

	public static void updateHolderState(int value, java.lang.Object obj) {
	}

	public static java.lang.String getDownloadPath(int value) {
		return "";
	}
}
