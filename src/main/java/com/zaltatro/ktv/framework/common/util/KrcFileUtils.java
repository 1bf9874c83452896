package com.zaltatro.ktv.framework.common.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 录音文件的保存标记（进程内）。
 */
public class KrcFileUtils {

	private static final Set<String> savedPaths = Collections.synchronizedSet(new HashSet<String>());

	/** Marks the recording at path as kept by the user. */
	public static void markSaved(String path) {
		if (path != null) {
			savedPaths.add(path);
		}
	}
}
