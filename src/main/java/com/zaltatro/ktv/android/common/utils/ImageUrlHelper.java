package com.zaltatro.ktv.android.common.utils;


import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
/**
 * Image addresses of the video pages (see {@link com.zaltatro.ktv.android.common.util.ImageUrlUtils}).
 */
public class ImageUrlHelper {

	/** The full address of an image path the server gave (a full address stays as it is). */
	public static String getFullUrl(String path) {
		return com.zaltatro.ktv.android.common.util.ImageUrlUtils.getFullUrl(path);
	}
}
