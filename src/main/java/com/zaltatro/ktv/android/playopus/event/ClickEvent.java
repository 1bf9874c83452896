package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 点击切换事件
 * 
 */
public class ClickEvent extends BaseEvent {
}
