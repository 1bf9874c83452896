package com.zaltatro.ktv.framework.service;

/**
 * The live room's audio alignment settings, kept on the singing player
 * ({@link KtvPlaybackController}) that records and streams the song.
 */
public class KtvAudioService {
	private static final KtvAudioService INSTANCE = new KtvAudioService();

	private KtvAudioService() {
	}

	public static KtvAudioService getInstance() {
		return INSTANCE;
	}

	public void setFrameCounts(int frameCounts) {
		KtvPlaybackController.getInstance().setFrameCounts(frameCounts);
	}

	public void setVolumeExtraLevel(int level) {
		KtvPlaybackController.getInstance().setVolumeExtraLevel(level);
	}

	public void setUseSample(int useSample) {
		KtvPlaybackController.getInstance().setUseSample(useSample);
	}
}
