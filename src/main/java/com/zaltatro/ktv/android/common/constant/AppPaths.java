package com.zaltatro.ktv.android.common.constant;

/**
 * Folder of photos taken with the camera.
 */
public class AppPaths {

	public static final String CAMERA_DIR = AppConstants.IMAGE_DIR + "camera/";
}
