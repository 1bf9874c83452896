/*
 * Event carrying one praise count as an int, passed in through the constructor.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 点赞事件
 * 
 * 
 */
public class PraiseCountEvent extends BaseEvent {
	public int praiseCount;

	public PraiseCountEvent(int praiseCount) {
		this.praiseCount = praiseCount;
	}
}
