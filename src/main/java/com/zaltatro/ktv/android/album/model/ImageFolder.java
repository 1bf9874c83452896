/*
 * Holds a folder's name, path, cover path, image count and recent flag, all with setters except
 * recent, which only the four-argument constructor sets. That constructor leaves the count at 0,
 * so the count is built up with increaseCount or given by setCount; the no-argument constructor
 * leaves everything null, 0 and false.
 */
package com.zaltatro.ktv.android.album.model;

/**
 * A folder (bucket) of device images; the "recent" folder holds every image.
 */
public class ImageFolder {
	private String name;
	private String path;
	private String coverPath;
	private int count;
	private boolean recent;

	public ImageFolder() {
	}

	public ImageFolder(String name, String path, String coverPath, boolean recent) {
		this.name = name;
		this.path = path;
		this.coverPath = coverPath;
		this.recent = recent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void increaseCount() {
		count++;
	}

	public boolean isRecent() {
		return recent;
	}
}
