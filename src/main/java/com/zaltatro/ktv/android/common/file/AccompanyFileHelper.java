package com.zaltatro.ktv.android.common.file;

import com.zaltatro.ktv.android.common.util.FileFinder;

/**
 * Downloaded accompaniment and vocal files, found by their hash in the song folder.
 */
public class AccompanyFileHelper {

	/** The file's path, or null when no downloaded file carries the hash. */
	public static String getFilePath(String hash) {
		return FileFinder.findFileByName(hash);
	}
}
