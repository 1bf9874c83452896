// Stand-in for the host app's com.zaltatro.common.filemanager.entity.KGDownloadingInfo (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

public class KGDownloadingInfo {
	public java.lang.Object getKey() {
		return null;
	}

	public boolean getDownloadedSize() {
		return false;
	}

	public long getFileSize() {
		return 0L;
	}

	public java.lang.String getFileName() {
		return "";
	}

	public long getDownloadSize() {
		return 0L;
	}

	public java.lang.String getFileKey() {
		return "";
	}

	public com.zaltatro.common.filemanager.entity.DownloadState getState() {
		return null;
	}

	public com.zaltatro.common.filemanager.downloadengine.entity.DownloadState getDownloadState() {
		return null;
	}

	public java.lang.String getFileHash() {
		return "";
	}
}
