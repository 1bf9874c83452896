/*
 * Event carrying one int position, set by the constructor and readable through the public field.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ItemPositionEvent extends BaseEvent {
	
	/**
	 * 位置
	 */
	public int position;

	/**
	 * @param position 位置
	 */
	public ItemPositionEvent(int position) {
		this.position = position;
	}

}
