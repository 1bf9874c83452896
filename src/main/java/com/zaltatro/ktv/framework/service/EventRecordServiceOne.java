/*
 * Singleton playback service fixed to player id 1. After each base-class stop, whether plain or
 * performance, it posts a new PlayStopEvent to the default EventBus so subscribers hear about the
 * stop.
 */
package com.zaltatro.ktv.framework.service;

import com.zaltatro.ktv.android.event.PlayStopEvent;

import de.greenrobot.event.EventBus;

public class EventRecordServiceOne extends KtvServiceBase{

	private static EventRecordServiceOne instance = null;
    public static synchronized EventRecordServiceOne getInstance(){
        if (instance == null) {
            instance = new EventRecordServiceOne();
        }
        return instance;
    }
    
    private EventRecordServiceOne(){
    	
    }
    
	@Override
	protected int getPlayerId() {
		return 1;
	}
	
	@Override
	public void stopPlay() {
		super.stopPlay();
		// Posted after super returns, so subscribers are notified only once the base stop has run.
		EventBus.getDefault().post(new PlayStopEvent());
	}
	
	@Override
	public void stopPlayPerformance(boolean isUserStop) {
		super.stopPlayPerformance(isUserStop);
		EventBus.getDefault().post(new PlayStopEvent());
	}

}
