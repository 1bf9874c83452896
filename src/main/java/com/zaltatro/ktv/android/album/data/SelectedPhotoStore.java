/*
 * Keeps one lazily created, shared store of a photo list and a position; one page fills it and the
 * preview reads both values.
 */
package com.zaltatro.ktv.android.album.data;

import com.zaltatro.ktv.android.album.model.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a list of photos and the position to open to the photo preview.
 */
public class SelectedPhotoStore {
	private static SelectedPhotoStore instance;

	private List<Photo> photos = new ArrayList<Photo>();
	private int position;

	public static synchronized SelectedPhotoStore getInstance() {
		if (instance == null) {
			instance = new SelectedPhotoStore();
		}
		return instance;
	}

	public void setPhotos(List<Photo> photos) {
		// Copies the list, and null becomes an empty list; getPhotos returns that copy itself, so
		// edits made through it change the store.
		this.photos = photos != null ? new ArrayList<Photo>(photos) : new ArrayList<Photo>();
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
