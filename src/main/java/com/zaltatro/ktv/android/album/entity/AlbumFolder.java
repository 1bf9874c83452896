package com.zaltatro.ktv.android.album.entity;

public class AlbumFolder {
	public AlbumFolder(String arg0, int arg1, String arg2, String arg3) {
	}

	public AlbumFolder(String arg0, int arg1, boolean arg2) {
	}

	private String parentPath;
	private String path;

	public static void increaseCount() {
	}

	public String getPath() {
		return path;
	}

	public boolean isRecent() {
		return false;
	}

	public void setParentPath(String arg0) {
		this.parentPath = arg0;
	}

	public void setPath(String arg0) {
		this.path = arg0;
	}

	public static void increaseCount() {
	}
}
