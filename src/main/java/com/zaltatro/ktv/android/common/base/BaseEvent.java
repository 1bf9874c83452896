package com.zaltatro.ktv.android.common.base;

/**
 * Base of the events the nearby screens post on the event bus; the same kind as
 * {@link com.zaltatro.ktv.android.common.event.BaseEvent}.
 */
public class BaseEvent extends com.zaltatro.ktv.android.common.event.BaseEvent {
}
