// Stand-in for the host app's com.zaltatro.android.ugc.upload.entity.UploadEntity (the host app is not part of this project).
package com.zaltatro.android.ugc.upload.entity;

public class UploadEntity {
	public UploadEntity() {
	}

	private java.lang.String fileName = "";

	public void setFileName(java.lang.String text) {
		this.fileName = text;
	}

	public void setFileHash(java.lang.String text) {
	}

	public void setFileSize(long value) {
	}

	public void setFilePath(java.lang.String text) {
	}

	public java.lang.String getFileName() {
		return fileName;
	}

	public void setSign(java.lang.String text) {
	}
}
