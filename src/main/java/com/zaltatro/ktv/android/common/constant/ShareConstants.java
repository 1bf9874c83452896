package com.zaltatro.ktv.android.common.constant;

/**
 * Files of sharing.
 */
public class ShareConstants {

	/** The image made from a screen for sharing. */
	public static final String SHARE_IMAGE_PATH = AppConstants.SHARE_IMAGE_PREFIX + "screen.jpg";
}
