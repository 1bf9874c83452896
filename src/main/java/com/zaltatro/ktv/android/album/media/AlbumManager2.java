package com.zaltatro.ktv.android.album.media;

import com.zaltatro.ktv.android.album.entity.AlbumImage;
import java.util.ArrayList;
import java.util.List;

public class AlbumManager2 {
	private static AlbumManager2 instance;

	private static List<AlbumImage> selectedPhotos;
	private static int selectedIndex;
	private static ArrayList<AlbumImage> images;
	private static int currentIndex;

	public static AlbumManager2 getInstance() {
		if (instance == null) {
			instance = new AlbumManager2();
		}
		return instance;
	}

	public static void setSelectedPhotos(List<AlbumImage> arg0) {
		AlbumManager2.selectedPhotos = arg0;
	}

	public static void setSelectedIndex(int arg0) {
		AlbumManager2.selectedIndex = arg0;
	}

	public static void setImages(ArrayList<AlbumImage> arg0) {
		AlbumManager2.images = arg0;
	}

	public static void setCurrentIndex(int arg0) {
		AlbumManager2.currentIndex = arg0;
	}
}
