// Stand-in for the host app's com.zaltatro.common.filemanager.entity.KGFile (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

public class KGFile {
	public KGFile() {
	}

	private java.lang.String filePath = "";

	public void setSourceUrl(java.lang.Object obj) {
	}

	public void setDisplayName(java.lang.Object obj) {
	}

	public void setQuality(java.lang.Object obj) {
	}

	public void setHash(java.lang.String text) {
	}

	public void setFileKey(java.lang.Object obj) {
	}

	public java.lang.String getFilePath() {
		return filePath;
	}

	public void setHashValue(java.lang.String text) {
	}

	public void setFileHash(java.lang.Object obj) {
	}

	public void setSourceType(java.lang.Object obj) {
	}

	public void setMusicHash(java.lang.String text) {
	}

	public void setSupportHotReporter(boolean flag) {
	}

	public void setAccompany(boolean flag) {
	}

	public void setIdentifier(java.lang.String text) {
	}

	public void setSourceHash(java.lang.String text) {
	}

	public void setFileUserKey(java.lang.String text) {
	}

	public void setFilePath(java.lang.String text) {
		this.filePath = text;
	}

	public void setMd5(java.lang.String text) {
	}

	public void setExtension(java.lang.String text) {
	}

	public void setUrl(java.lang.String text) {
	}

	public void setMvHash(java.lang.Object obj) {
	}

	public void setExtName(java.lang.Object obj) {
	}

	public void setArtistName(java.lang.Object obj) {
	}

	public void setSourceType(int value) {
	}

	public void setQualityType(int value) {
	}

	public void setDownloadUrl(java.lang.Object obj) {
	}

	public void setHashKey(java.lang.Object obj) {
	}

	public void setQualityType(java.lang.Object obj) {
	}

	public void setExtName(int value) {
	}
}
