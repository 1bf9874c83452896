package com.zaltatro.ktv.android.album.util;

import com.zaltatro.ktv.android.album.manager.AlbumSelectManager;

/**
 * Selection limit of the K song album.
 */
public class ImageLimit {
	/**
	 * True while fewer than max images are selected (a non-positive max means 9).
	 */
	public static boolean canSelectMore(int max) {
		int limit = max > 0 ? max : 9;
		return AlbumSelectManager.getInstance().getSelectedCount() < limit;
	}
}
