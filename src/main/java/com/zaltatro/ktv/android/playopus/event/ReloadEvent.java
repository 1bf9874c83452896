package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 重建布局事件
 * 
 * 
 */
public class ReloadEvent extends BaseEvent {
}
