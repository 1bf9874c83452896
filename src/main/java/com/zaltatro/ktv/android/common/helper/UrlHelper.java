package com.zaltatro.ktv.android.common.helper;

import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

/**
 * Full addresses of the images the server names by path: covers and gifts in the large size,
 * thumbnails in the small one (see {@link ImageUrlUtils}).
 */
public class UrlHelper {

	public static String getImageUrl(String path) {
		return ImageUrlUtils.getImageUrl(path);
	}

	public static String formatImageUrl(String path) {
		return ImageUrlUtils.formatImageUrl(path);
	}

	public static String imageUrl(String path) {
		return ImageUrlUtils.imageUrl(path);
	}

	public static String getFullUrl(String path) {
		return ImageUrlUtils.getFullUrl(path);
	}

	public static String getThumbUrl(String path) {
		return ImageUrlUtils.getThumbUrl(path);
	}
}
