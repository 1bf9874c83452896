package com.zaltatro.ktv.android.album.entity;

/**
 * A folder of device images; the "recent" folder lists every image.
 */
public class AlbumFolder {
	private String name;
	private int count;
	private String path;
	private String parentPath;
	private String cover;
	private boolean recent;

	public AlbumFolder(String name, int count, boolean recent) {
		this.name = name;
		this.count = count;
		this.recent = recent;
	}

	public AlbumFolder(String name, int count, String parentPath, String cover) {
		this.name = name;
		this.count = count;
		this.parentPath = parentPath;
		this.cover = cover;
		this.path = cover;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void increaseCount() {
		count++;
	}

	/**
	 * Path of the folder (the parent of its first image), else of its first image.
	 */
	public String getPath() {
		return parentPath != null ? parentPath : path;
	}

	public void setPath(String path) {
		this.path = path;
		if (cover == null) {
			cover = path;
		}
	}

	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public String getCoverPath() {
		return cover;
	}

	public boolean isRecent() {
		return recent;
	}
}
