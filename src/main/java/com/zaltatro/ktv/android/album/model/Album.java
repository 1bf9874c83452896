/*
 * Holds one album's name, image count, path and cover path. The three-argument constructor makes
 * the recent album, with path and cover null until setPath and setCover are called; the
 * four-argument one makes a folder album with recent false. incrementCount adds one to the
 * starting count.
 */
package com.zaltatro.ktv.android.album.model;

/**
 * A folder of device photos as the media scanner lists it; the "recent" album holds every photo.
 */
public class Album {
	private String name;
	private int count;
	private String path;
	private String cover;
	private boolean recent;

	public Album(String name, int count, boolean recent) {
		this.name = name;
		this.count = count;
		this.recent = recent;
	}

	public Album(String name, int count, String path, String cover) {
		this.name = name;
		this.count = count;
		this.path = path;
		this.cover = cover;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void incrementCount() {
		count++;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCoverPath() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public boolean isRecent() {
		return recent;
	}
}
