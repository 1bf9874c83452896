/*
 * Event carrying one public int state, which stays 0 until assigned.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 页面状态事件
 * 
 * 
 */
public class PageStateEvent extends BaseEvent {
	public int state = 0;
}
