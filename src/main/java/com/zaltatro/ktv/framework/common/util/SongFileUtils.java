package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.ktv.android.common.constant.AppConstants;

/**
 * Paths of a downloaded song's files: the accompaniment in the song folder, its lyrics in the
 * lyric folder.
 */
public class SongFileUtils {

	private SongFileUtils() {
	}

	/** The path of a file of the song folder; null for an empty name. */
	public static String getSongFilePath(String fileName) {
		return SongPathUtil.getPath(fileName);
	}

	/** The path of a file of the lyric folder; null for an empty name. */
	public static String getLyricFilePath(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return null;
		}
		return AppConstants.KTV_LYRIC_DIR + fileName;
	}
}
