package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 显示对话框事件
 * 
 * 
 */
public class ShowDialogEvent extends BaseEvent {
}
