/*
 * Event carrying a switch type; the no-argument constructor leaves it at 1, and the other
 * constructor sets any given int.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 页面切换事件类
 * 
 */
public class PageIndexEvent extends BaseEvent {
	/** 切换类型 **/
	public int type = 1;

	public PageIndexEvent() {
		this.type = 1;
	}

	/**
	 * @param type
	 *            切换类型
	 */
	public PageIndexEvent(int type) {
		this.type = type;
	}
}
