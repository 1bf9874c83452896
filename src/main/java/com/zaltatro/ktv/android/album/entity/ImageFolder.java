/*
 * Holds a folder's name, path, cover path and image count, set only by the four-argument
 * constructor; AlbumInfo passes its values straight through it. The no-argument constructor leaves
 * the strings null and the count at 0.
 */
package com.zaltatro.ktv.android.album.entity;

/**
 * A folder of images as the album category list shows it.
 */
public class ImageFolder {
	private String name;
	private String coverPath;
	private String path;
	private int count;

	public ImageFolder() {
	}

	public ImageFolder(String name, String path, String coverPath, int count) {
		this.name = name;
		this.path = path;
		this.coverPath = coverPath;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public String getPath() {
		return path;
	}

	public int getCount() {
		return count;
	}
}
