package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 关注变化事件
 * 
 * 
 */
public class FollowEvent extends BaseEvent {
}
