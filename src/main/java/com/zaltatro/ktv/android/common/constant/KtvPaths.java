package com.zaltatro.ktv.android.common.constant;

/**
 * Folder of the songs on the device: where their accompaniments (and a chorus's vocal) are downloaded.
 */
public class KtvPaths {

	public static final String LOCAL_SONG_DIR = AppConstants.songDirectory;
}
