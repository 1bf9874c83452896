package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 分享事件
 * 
 * 
 */
public class ShareEvent extends BaseEvent {
}
