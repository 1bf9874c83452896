/*
 * Event carrying one boolean, set through the constructor and read from the public field.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 布尔标志事件
 * 
 */
public class BooleanFlagEvent extends BaseEvent {
	public boolean enabled;

	public BooleanFlagEvent(boolean enabled) {
		this.enabled = enabled;
	}
}
