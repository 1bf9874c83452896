package com.zaltatro.ktv.framework.service;

/**
 * Conversion progress under the names the upload pages use; see {@link KtvConvertService}.
 */
public class KtvPlayerHelper extends KtvConvertService {
	private KtvPlayerHelper() {
	}

	public static long getCurrentPosition() {
		return getPositionMs();
	}

	public static long getTotalDuration() {
		return getDurationMs();
	}
}
