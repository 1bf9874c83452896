package com.zaltatro.ktv.android.album.model;

public class Album {
	public Album(String arg0, int arg1, String arg2, String arg3) {
	}

	public Album(String arg0, int arg1, boolean arg2) {
	}

	private String path;
	private String cover;

	public String getCoverPath() {
		return null;
	}

	public String getName() {
		return null;
	}

	public int getCount() {
		return 0;
	}

	public String getPath() {
		return path;
	}

	public boolean isRecent() {
		return false;
	}

	public void setPath(String arg0) {
		this.path = arg0;
	}

	public void setCover(String arg0) {
		this.cover = arg0;
	}

	public void incrementCount() {
	}
}
