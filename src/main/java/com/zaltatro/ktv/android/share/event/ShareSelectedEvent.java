/*
 * Carries a list of AlbumImage from the album model package, held by reference in a public field.
 */
package com.zaltatro.ktv.android.share.event;

import java.util.List;
import com.zaltatro.ktv.android.album.model.AlbumImage;

public class ShareSelectedEvent {
	public List<AlbumImage> images;

	public ShareSelectedEvent() {
	}

	public ShareSelectedEvent(List<AlbumImage> images) {
		this.images = images;
	}
}
