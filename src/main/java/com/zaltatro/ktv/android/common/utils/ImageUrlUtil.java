package com.zaltatro.ktv.android.common.utils;

import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

/**
 * Image addresses under the name the live room's pages use; see {@link ImageUrlUtils}.
 */
public class ImageUrlUtil {

	private ImageUrlUtil() {
	}

	public static String getImageUrl(String path) {
		return ImageUrlUtils.getImageUrl(path);
	}

	public static String getThumbnailUrl(String path) {
		return ImageUrlUtils.getThumbnailUrl(path);
	}

	public static String getHeadUrl(String path) {
		return ImageUrlUtils.getHeadImageUrl(path);
	}
}
