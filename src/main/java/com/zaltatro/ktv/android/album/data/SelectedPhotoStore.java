package com.zaltatro.ktv.android.album.data;

import com.zaltatro.ktv.android.album.model.Photo;
import java.util.ArrayList;
import java.util.List;

public class SelectedPhotoStore {
	private static SelectedPhotoStore instance;

	private static ArrayList<Photo> photos;
	private static int position;
	private static int currentIndex;

	public static SelectedPhotoStore getInstance() {
		if (instance == null) {
			instance = new SelectedPhotoStore();
		}
		return instance;
	}

	public static void setPhotos(List<Photo> arg0) {
		SelectedPhotoStore.photos = arg0;
	}

	public static void setPosition(int arg0) {
		SelectedPhotoStore.position = arg0;
	}

	public static ArrayList<Photo> getPhotos() {
		return photos;
	}

	public static int getPosition() {
		return position;
	}

	public static void setPhotos(ArrayList<Photo> arg0) {
		SelectedPhotoStore.photos = arg0;
	}

	public static void setCurrentIndex(int arg0) {
		SelectedPhotoStore.currentIndex = arg0;
	}
}
