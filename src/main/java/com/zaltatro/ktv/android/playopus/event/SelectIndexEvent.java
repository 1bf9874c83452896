/*
 * Event carrying one selected index; the field starts at 0, but the only constructor always
 * overwrites it.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 选择下标的事件实体
 * 
 * 
 */
public class SelectIndexEvent extends BaseEvent {

	public int index = 0;

	/**
	 * @param index
	 *            新的选择index
	 */
	public SelectIndexEvent(int index) {
		this.index = index;
	}

}
