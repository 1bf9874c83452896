// Stand-in for the host app's com.zaltatro.common.filemanager.entity.KGFileDownloadInfo (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

public class KGFileDownloadInfo {
	public int getState() {
		return 0;
	}

	public java.lang.String getFileKey() {
		return "";
	}

	public float getDownloadedSize() {
		return 0f;
	}

	public float getFileSize() {
		return 0f;
	}

	public long getTotalSize() {
		return 0L;
	}

	public java.lang.String getHash() {
		return "";
	}

	public java.lang.String getFileHash() {
		return "";
	}

	public java.lang.String getFilePath() {
		return "";
	}

	public long getDownloadSize() {
		return 0L;
	}
}
