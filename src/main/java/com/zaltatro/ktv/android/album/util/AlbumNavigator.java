package com.zaltatro.ktv.android.album.util;

import com.zaltatro.ktv.android.album.media.AlbumModel;

/**
 * Checks made before an image of the album is selected or uploaded.
 */
public class AlbumNavigator {
	/**
	 * True while fewer than max images are selected in the shared selection.
	 */
	public static boolean canSelectMore(int max) {
		return AlbumModel.getInstance().getSelectionCount() < max;
	}

	/**
	 * Upload types 0 (photo wall) and 1 (opus cover) take images.
	 */
	public static boolean isAllowed(int uploadType) {
		return uploadType == 0 || uploadType == 1;
	}

	/**
	 * Images with a known id (not negative) may be chosen.
	 */
	public static boolean isAllowed(Long imageId) {
		return imageId != null && imageId >= 0;
	}
}
