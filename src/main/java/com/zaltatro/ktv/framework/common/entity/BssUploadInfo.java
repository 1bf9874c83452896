/*
 * Plain mutable record of one upload's progress that callers fill and read through the accessors.
 * It has only the default constructor, so every field starts at 0 or null until set.
 */
package com.zaltatro.ktv.framework.common.entity;

/**
 * The state of one multipart upload, kept so an interrupted upload can resume.
 */
public class BssUploadInfo {
	private String fileHash;
	private String filePath;
	private int id;
	/**
	 * partNumber is an int while totalLength is a long, so only the length can go past 2147483647.
	 */
	private int partNumber;
	private long totalLength;
	private String uploadHost;
	private String uploadId;

	public String getFileHash() {
		return fileHash;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(int partNumber) {
		this.partNumber = partNumber;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public String getUploadHost() {
		return uploadHost;
	}

	public void setUploadHost(String uploadHost) {
		this.uploadHost = uploadHost;
	}

	public String getUploadId() {
		return uploadId;
	}

	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}
}
