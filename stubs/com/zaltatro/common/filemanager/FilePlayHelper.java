// Stand-in for the host app's com.zaltatro.common.filemanager.FilePlayHelper (the host app is not part of this project).
package com.zaltatro.common.filemanager;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's file cache for playback: a file is ready locally when the cache holds it under its
 * hash; this stand-in's cache holds only what {@link #putLocalFile} put into it, and it streams nothing.
 */
public class FilePlayHelper {
	private static final Map<String, String> localFiles = new HashMap<String, String>();

	public static synchronized void putLocalFile(String hash, String path) {
		localFiles.put(hash, path);
	}

	public static synchronized com.zaltatro.common.filemanager.entity.PlayFileResult requestFile(com.zaltatro.common.filemanager.entity.KGFile kGFile, com.zaltatro.common.filemanager.entity.FileHolder fileHolder) {
		return new com.zaltatro.common.filemanager.entity.PlayFileResult(kGFile == null ? null : localFiles.get(kGFile.getHash()));
	}
}
