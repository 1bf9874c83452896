package com.zaltatro.ktv.android.album.manager;

import com.zaltatro.ktv.android.album.model.AlbumImage;

public class AlbumSelectManager {
	private static AlbumSelectManager instance;

	public static AlbumSelectManager getInstance() {
		if (instance == null) {
			instance = new AlbumSelectManager();
		}
		return instance;
	}

	public static int getOrderIndex(AlbumImage arg0) {
		return 0;
	}
}
