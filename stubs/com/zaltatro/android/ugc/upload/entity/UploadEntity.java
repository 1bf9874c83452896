// Stand-in for the host app's com.zaltatro.android.ugc.upload.entity.UploadEntity (the host app is not part of this project).
package com.zaltatro.android.ugc.upload.entity;

/**
 * Holds an upload's file name, hash, size, path and sign. fileName starts as an empty string,
 * while the other text fields start as null.
 */
public class UploadEntity {
	public UploadEntity() {
	}

	private java.lang.String fileName = "";
	private java.lang.String fileHash;
	private long fileSize;
	private java.lang.String filePath;
	private java.lang.String sign;

	public void setFileName(java.lang.String text) {
		this.fileName = text;
	}

	public void setFileHash(java.lang.String text) {
		this.fileHash = text;
	}

	public java.lang.String getFileHash() {
		return fileHash;
	}

	public void setFileSize(long value) {
		this.fileSize = value;
	}

	public void setFilePath(java.lang.String text) {
		this.filePath = text;
	}

	public java.lang.String getFilePath() {
		return filePath;
	}

	public java.lang.String getFileName() {
		return fileName;
	}

	public void setSign(java.lang.String text) {
		this.sign = text;
	}
}
