// Stand-in for the host app's file manager (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

/** What is known of one file's download. */
public class KGFileDownloadInfo {
	private final KGDownloadingInfo info;
	private final String filePath;

	public KGFileDownloadInfo(KGDownloadingInfo info, String filePath) {
		this.info = info;
		this.filePath = filePath;
	}

	/** The download's state; a completed download reads FINISHED. */
	public DownloadState getState() {
		DownloadState state = info.getState();
		return state == DownloadState.COMPLETED ? DownloadState.FINISHED : state;
	}

	public DownloadState getStatus() {
		return getState();
	}

	public long getJobId() {
		return info.getJobId();
	}

	public String getHashKey() {
		return info.getFileHash();
	}

	public String getFileKey() {
		return info.getFileKey();
	}

	public long getDownloadedSize() {
		return info.getDownloadedSize();
	}

	public long getFileSize() {
		return info.getFileSize();
	}

	public long getTotalSize() {
		return info.getFileSize();
	}

	public String getHash() {
		return info.getFileHash();
	}

	public String getFileHash() {
		return info.getFileHash();
	}

	public String getFilePath() {
		return filePath;
	}

	public String getPath() {
		return filePath;
	}

	public long getDownloadSize() {
		return info.getDownloadSize();
	}
}
