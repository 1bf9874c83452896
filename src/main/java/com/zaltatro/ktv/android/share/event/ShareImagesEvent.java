/*
 * Carries a list of AlbumImage from the album entity package, held by reference in a public field.
 */
package com.zaltatro.ktv.android.share.event;

import java.util.List;
import com.zaltatro.ktv.android.album.entity.AlbumImage;

public class ShareImagesEvent {
	public List<AlbumImage> images;

	public ShareImagesEvent() {
	}

	public ShareImagesEvent(List<AlbumImage> images) {
		this.images = images;
	}
}
