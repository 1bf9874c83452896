package com.zaltatro.ktv.framework.service;

/**
 * The voice volume ratio of the recorder, sent with an uploaded opus.
 */
public class PlayerHelper {
	private PlayerHelper() {
	}

	public static float getVolumeParameter() {
		return KtvRecorderService.getInstance().getRecordVolumeRate();
	}
}
