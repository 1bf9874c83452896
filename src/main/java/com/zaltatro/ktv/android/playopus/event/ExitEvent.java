package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 退出事件
 * 
 * 
 */
public class ExitEvent extends BaseEvent {
}
