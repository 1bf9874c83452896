// Stand-in for the host app's file manager (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

/** A file to download: where from (url) and where to (file path), and what it is. */
public class KGFile {
	private String url = "";
	private String filePath = "";
	private String fileKey = "";
	private String hash = "";
	private String displayName = "";
	private String extension = "";
	private String md5 = "";
	private Object quality;
	private Object sourceType;
	private Object qualityType;
	private boolean accompany;
	private boolean supportHotReporter;

	public KGFile() {
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	public void setUrl(String url) {
		this.url = text(url);
	}

	public void setSourceUrl(Object url) {
		this.url = text(url);
	}

	public void setDownloadUrl(Object url) {
		this.url = text(url);
	}

	public String getUrl() {
		return url;
	}

	public void setFilePath(String filePath) {
		this.filePath = text(filePath);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFileKey(Object fileKey) {
		this.fileKey = text(fileKey);
	}

	public void setFileUserKey(String fileKey) {
		this.fileKey = text(fileKey);
	}

	public void setIdentifier(String fileKey) {
		this.fileKey = text(fileKey);
	}

	public String getFileKey() {
		return fileKey.isEmpty() ? (hash.isEmpty() ? url : hash) : fileKey;
	}

	public void setHash(String hash) {
		this.hash = text(hash);
	}

	public void setHashValue(String hash) {
		setHash(hash);
	}

	public void setFileHash(Object hash) {
		this.hash = text(hash);
	}

	public void setMusicHash(String hash) {
		setHash(hash);
	}

	public void setSourceHash(String hash) {
		setHash(hash);
	}

	public void setMvHash(Object hash) {
		this.hash = text(hash);
	}

	public void setHashKey(Object hash) {
		this.hash = text(hash);
	}

	public String getHash() {
		return hash;
	}

	public void setDisplayName(Object displayName) {
		this.displayName = text(displayName);
	}

	public void setArtistName(Object artistName) {
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setExtension(String extension) {
		this.extension = text(extension);
	}

	public void setExtName(Object extension) {
		this.extension = text(extension);
	}

	public void setExtName(int extension) {
		this.extension = String.valueOf(extension);
	}

	public void setMd5(String md5) {
		this.md5 = text(md5);
	}

	public void setQuality(Object quality) {
		this.quality = quality;
	}

	public void setSourceType(Object sourceType) {
		this.sourceType = sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setQualityType(int qualityType) {
		this.qualityType = qualityType;
	}

	public void setQualityType(Object qualityType) {
		this.qualityType = qualityType;
	}

	public void setAccompany(boolean accompany) {
		this.accompany = accompany;
	}

	public void setSupportHotReporter(boolean supportHotReporter) {
		this.supportHotReporter = supportHotReporter;
	}
}
