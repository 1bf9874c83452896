/*
 * Event carrying one int sort type, which the sender chooses and the constructor stores.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 排序类型选择事件
 * 
 */
public class SortTypeEvent extends BaseEvent {
	/** 排序类型 **/
	public int sortType;

	public SortTypeEvent(int sortType) {
		this.sortType = sortType;
	}
}
