/*
 * Singleton playback service fixed to player id 2 that also remembers which opus it is playing.
 * After each base-class stop, plain or performance, it posts a PlayStopEvent to the default
 * EventBus.
 */
package com.zaltatro.ktv.framework.service;

import com.zaltatro.ktv.android.event.PlayStopEvent;

import de.greenrobot.event.EventBus;

public class EventRecordServiceTwo extends KtvServiceBase{

	private static EventRecordServiceTwo instance = null;
    public static synchronized EventRecordServiceTwo getInstance(){
        if (instance == null) {
            instance = new EventRecordServiceTwo();
        }
        return instance;
    }
    
    /** The opus whose sound this player plays (0 when none). */
    private long currentOpusId;

    public long getCurrentOpusId() {
        return currentOpusId;
    }

    /**
     * Neither stop method clears the id, so it keeps its value until set again. Reads and writes
     * are unsynchronized.
     */
    public void setCurrentOpusId(long opusId) {
        this.currentOpusId = opusId;
    }

    private EventRecordServiceTwo(){
    	
    }
    
	@Override
	protected int getPlayerId() {
		return 2;
	}
	
	@Override
	public void stopPlay() {
		super.stopPlay();
		EventBus.getDefault().post(new PlayStopEvent());
	}
	
	@Override
	public void stopPlayPerformance(boolean isUserStop) {
		super.stopPlayPerformance(isUserStop);
		EventBus.getDefault().post(new PlayStopEvent());
	}

}
