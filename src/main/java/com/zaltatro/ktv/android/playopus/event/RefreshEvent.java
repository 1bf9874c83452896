package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 下拉刷新事件
 * 
 */
public class RefreshEvent extends BaseEvent {
}
