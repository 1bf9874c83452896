/*
 * Event carrying two ints, total and count, which the constructor sets in that order.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 统计量参数事件
 * 
 * 
 */
public class CountPairEvent extends BaseEvent {
	public int total;
	public int count;

	public CountPairEvent(int total, int count) {
		this.total = total;
		this.count = count;
	}
}
