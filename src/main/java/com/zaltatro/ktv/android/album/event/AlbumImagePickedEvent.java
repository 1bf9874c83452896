package com.zaltatro.ktv.android.album.event;

/**
 * An image of the album was picked.
 */
public class AlbumImagePickedEvent {
	public String path;

	public AlbumImagePickedEvent(String path) {
		this.path = path;
	}
}
