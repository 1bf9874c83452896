/*
 * Event carrying one boolean flag, set in the constructor and readable only through getFlag, never
 * writable afterwards.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 单个标志事件
 * 
 * 
 */
public class SingleFlagEvent extends BaseEvent {

	private boolean flag = false;

	public SingleFlagEvent(boolean flag) {
		this.flag = flag;
	}

	public boolean getFlag() {
		return this.flag;
	}
}
