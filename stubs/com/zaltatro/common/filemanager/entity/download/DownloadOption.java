// Stand-in for the host app's com.zaltatro.common.filemanager.entity.download.DownloadOption (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity.download;

public class DownloadOption {
	public static java.lang.Object create(boolean flag) {
		return null;
	}
}
