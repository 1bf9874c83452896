// Stand-in for the host app's com.zaltatro.common.filemanager.service.util.DownloadServiceUtil (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.util;

public class DownloadServiceUtil {
	public static void cancelDownload(long value) {
	}
}
