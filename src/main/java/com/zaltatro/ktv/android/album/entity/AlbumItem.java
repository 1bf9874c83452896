package com.zaltatro.ktv.android.album.entity;

import com.zaltatro.ktv.android.album.model.Album;

/**
 * An album of the album chooser.
 */
public class AlbumItem extends Album {
	public AlbumItem(String name, int count, String path, String cover) {
		super(name, count, path, cover);
	}
}
