/*
 * Keeps one lazily created, shared list of images and a current index for the preview.
 * setSelectedPhotos and setSelectedIndex only delegate to setImages and setCurrentIndex, so both
 * names write the same state.
 */
package com.zaltatro.ktv.android.album.media;

import com.zaltatro.ktv.android.album.entity.AlbumImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a list of images and the position to open to the image preview.
 */
public class AlbumManager2 {
	private static AlbumManager2 instance;

	private List<AlbumImage> images = new ArrayList<AlbumImage>();
	private int currentIndex;

	public static synchronized AlbumManager2 getInstance() {
		if (instance == null) {
			instance = new AlbumManager2();
		}
		return instance;
	}

	public void setImages(List<AlbumImage> images) {
		// Stores a copy, with null stored as an empty list; getImages hands back that copy itself.
		this.images = images != null ? new ArrayList<AlbumImage>(images) : new ArrayList<AlbumImage>();
	}

	public void setSelectedPhotos(List<AlbumImage> photos) {
		setImages(photos);
	}

	public List<AlbumImage> getImages() {
		return images;
	}

	public void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

	public void setSelectedIndex(int index) {
		setCurrentIndex(index);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}
}
