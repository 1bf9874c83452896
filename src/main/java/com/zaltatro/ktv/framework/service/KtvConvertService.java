package com.zaltatro.ktv.framework.service;

/**
 * Progress of the file conversion the engine runs before an upload (the recorded file is mixed
 * with its effects into the upload file): its length, how far it got, and stopping it.
 */
public class KtvConvertService {
	private static long durationMs;
	private static long positionMs;
	private static boolean converting;

	protected KtvConvertService() {
	}

	/**
	 * Called by the engine as the conversion goes on.
	 */
	public static synchronized void onProgress(long position, long duration) {
		converting = true;
		positionMs = position;
		durationMs = duration;
	}

	public static synchronized long getDurationMs() {
		return durationMs;
	}

	public static synchronized long getPositionMs() {
		return positionMs;
	}

	public static synchronized boolean isConverting() {
		return converting;
	}

	public static synchronized void stopConvert() {
		converting = false;
		positionMs = 0;
		durationMs = 0;
	}
}
