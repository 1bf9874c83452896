package com.zaltatro.ktv.android.album.event;

/**
 * An image was chosen in the album.
 */
public class AlbumEvent {
	public String imageUrl;

	public AlbumEvent() {
	}

	public AlbumEvent(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
