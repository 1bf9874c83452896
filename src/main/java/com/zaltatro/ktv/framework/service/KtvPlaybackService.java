package com.zaltatro.ktv.framework.service;

/**
 * Plays short sound effects of the live room on the second network player (handle 4 of
 * {@link PlayersManager}), beside the accompaniment.
 */
public class KtvPlaybackService extends KtvServiceFacade {
	private static volatile KtvPlaybackService instance;

	private KtvPlaybackService() {
	}

	public static KtvPlaybackService getInstance() {
		if (instance == null) {
			synchronized (KtvPlaybackService.class) {
				if (instance == null) {
					instance = new KtvPlaybackService();
				}
			}
		}
		return instance;
	}

	@Override
	protected int getPlayerHandle() {
		return 4;
	}

	public void playEffect(String filePath) {
		setPlaySource(filePath);
		startPlay();
	}
}
