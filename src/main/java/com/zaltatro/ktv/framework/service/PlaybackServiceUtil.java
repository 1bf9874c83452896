package com.zaltatro.ktv.framework.service;

/**
 * Conversion progress under the names the upload pages use; see {@link KtvConvertService}.
 */
public class PlaybackServiceUtil extends KtvConvertService {
	private PlaybackServiceUtil() {
	}

	public static long getConvertDurationMs() {
		return getDurationMs();
	}

	public static long getConvertPositionMs() {
		return getPositionMs();
	}
}
