/*
 * Event carrying a player id as a long, set once through the constructor.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class PlayerIdEvent extends BaseEvent {

	public long playerId;

	/**
	 * @param playerId
	 *            播放的作品的播放器Id
	 */
	public PlayerIdEvent(long playerId){
		this.playerId = playerId;
	}

}
