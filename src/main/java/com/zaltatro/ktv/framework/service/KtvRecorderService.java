/*
 * Works like KtvPlayerManager2 but is bound to handle 2, and also posts a PlayStopEvent after each
 * stop; getCurrentTaskId reads the opus id from EventRecordServiceTwo, not from this player.
 */
package com.zaltatro.ktv.framework.service;

import com.zaltatro.ktv.android.event.PlayStopEvent;

import de.greenrobot.event.EventBus;

public class KtvRecorderService extends KtvServiceFacade {
	private static KtvRecorderService instance;
	/**
	 * The whole method is synchronized, so every call takes the class lock, not only the first
	 * one.
	 */
	public static synchronized KtvRecorderService getInstance() {
		if (null == instance) {
			instance = new KtvRecorderService();
		}
		return instance;
	}

	private KtvRecorderService() {}

	@Override
	public void stopPlay() {
		super.stopPlay();
		EventBus.getDefault().post(new PlayStopEvent());
	}


	@Override
	public void stopPlayPerformance(boolean flag) {
		super.stopPlayPerformance(flag);
		EventBus.getDefault().post(new PlayStopEvent());
	}

	@Override
	protected int getPlayerHandle() {
		return 2;
	}

	/** The opus the player plays now (0 when none): the one a download from the play page takes. */
	public long getCurrentTaskId() {
		return EventRecordServiceTwo.getInstance().getCurrentOpusId();
	}
}
