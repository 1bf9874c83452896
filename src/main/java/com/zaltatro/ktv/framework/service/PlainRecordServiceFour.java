/*
 * Singleton playback service that only fixes the player id at 4. All other behaviour comes
 * unchanged from the base class, and the synchronized getInstance creates the single instance
 * lazily.
 */
package com.zaltatro.ktv.framework.service;

public class PlainRecordServiceFour extends KtvServiceBase{

	private static PlainRecordServiceFour instance = null;
    public static synchronized PlainRecordServiceFour getInstance(){
        if (instance == null) {
            instance = new PlainRecordServiceFour();
        }
        return instance;
    }
    
    private PlainRecordServiceFour(){
    	
    }
    
	@Override
	protected int getPlayerId() {
		return 4;
	}
	

}
