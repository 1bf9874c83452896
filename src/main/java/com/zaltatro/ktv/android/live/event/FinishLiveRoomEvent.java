/*
 * Wraps one integer room id as a BaseRequest subclass, set once at construction.
 */
package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.common.event.BaseRequest;

public class FinishLiveRoomEvent extends BaseRequest {
	private int roomid;
	public FinishLiveRoomEvent(int roomid){
		this.roomid = roomid;
	}
}
