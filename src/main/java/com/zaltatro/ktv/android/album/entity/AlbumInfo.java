package com.zaltatro.ktv.android.album.entity;

/**
 * An album of the album list panel.
 */
public class AlbumInfo extends ImageFolder {
	public AlbumInfo(String name, String path, String coverPath, int count) {
		super(name, path, coverPath, count);
	}
}
