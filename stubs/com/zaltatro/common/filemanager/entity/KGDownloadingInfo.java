// Stand-in for the host app's file manager (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

/** A snapshot of one download: its file, sizes and state. */
public class KGDownloadingInfo {
	private final long jobId;
	private final String fileKey;
	private final String fileName;
	private final String fileHash;
	private final long fileSize;
	private final long downloadSize;
	private final DownloadState state;

	public KGDownloadingInfo(long jobId, String fileKey, String fileName, String fileHash, long fileSize, long downloadSize, DownloadState state) {
		this.jobId = jobId;
		this.fileKey = fileKey;
		this.fileName = fileName;
		this.fileHash = fileHash;
		this.fileSize = fileSize;
		this.downloadSize = downloadSize;
		this.state = state;
	}

	public long getJobId() {
		return jobId;
	}

	public Object getKey() {
		return fileKey;
	}

	public String getFileKey() {
		return fileKey;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileHash() {
		return fileHash;
	}

	/** The total size in bytes (0 while unknown). */
	public long getFileSize() {
		return fileSize;
	}

	public long getDownloadedSize() {
		return downloadSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public DownloadState getState() {
		return state;
	}

	public DownloadState getDownloadState() {
		return state;
	}
}
