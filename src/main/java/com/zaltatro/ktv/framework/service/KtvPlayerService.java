package com.zaltatro.ktv.framework.service;

/**
 * The local player (handle 1 of {@link PlayersManager}) as the download pages stop it.
 */
public class KtvPlayerService extends KtvServiceFacade {
	private static volatile KtvPlayerService instance;

	private KtvPlayerService() {
	}

	public static KtvPlayerService getInstance() {
		if (instance == null) {
			synchronized (KtvPlayerService.class) {
				if (instance == null) {
					instance = new KtvPlayerService();
				}
			}
		}
		return instance;
	}

	@Override
	protected int getPlayerHandle() {
		return 1;
	}

	public void stop() {
		stopPlay();
	}
}
