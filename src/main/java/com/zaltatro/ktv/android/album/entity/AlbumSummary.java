package com.zaltatro.ktv.android.album.entity;

import java.util.List;

/**
 * What the album page loads at once: the images of the recent folder and all folders.
 */
public class AlbumSummary {
	public List<AlbumImage> images;
	public List<AlbumFolder> folders;
}
