package com.zaltatro.ktv.framework.service;

/**
 * The voice volume ratio of the recorder, sent with an uploaded opus.
 */
public class RecordVolumeHelper {
	private RecordVolumeHelper() {
	}

	public static float getVolumeParameter() {
		return KtvRecorderService.getInstance().getRecordVolumeRate();
	}
}
