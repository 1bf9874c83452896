package com.zaltatro.ktv.android.common.constant;

/**
 * Folder of songs the user keeps on the device.
 */
public class KtvPaths {

	public static final String LOCAL_SONG_DIR = AppConstants.ROOT_PATH + "local/";
}
