package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.ktv.android.common.constant.AppConstants;

/**
 * Paths of the downloaded song files.
 */
public class SongPathUtil {

	/** The path of a file of the song folder; null for an empty name. */
	public static String getPath(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return null;
		}
		return AppConstants.songDirectory + fileName;
	}
}
