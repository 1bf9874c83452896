// Stand-in for the host app's com.zaltatro.common.filemanager.callback.BaseDownloadListener (the host app is not part of this project).
package com.zaltatro.common.filemanager.callback;

public class BaseDownloadListener {
	public BaseDownloadListener() {
	}

	public void onProgressChanged(long value, com.zaltatro.common.filemanager.entity.KGDownloadingInfo kGDownloadingInfo) {
	}

	public void onStateChanged(long value, com.zaltatro.common.filemanager.entity.KGDownloadingInfo kGDownloadingInfo, int value2) {
	}
}
