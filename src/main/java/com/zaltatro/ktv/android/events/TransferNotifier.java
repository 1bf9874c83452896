/*
 * A lazily created singleton that posts invite-song progress events on the default EventBus.
 */
package com.zaltatro.ktv.android.events;

import de.greenrobot.event.EventBus;

public class TransferNotifier {
	private EventBus bus = EventBus.getDefault();
	private TransferNotifier(){
		
	}
	
	private static TransferNotifier instance;
	
	/**
	 * The method is synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized TransferNotifier getInstance(){
		if(instance == null){
			instance = new TransferNotifier();
		}
		return instance;
	}
	
	public void postProgress(int state, long id, long index, int type, String result){
		InviteSongEvent event = new InviteSongEvent(state, id, index, type, result);
		EventBus.getDefault().post(event);
	}
	
}
