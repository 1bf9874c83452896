package com.zaltatro.ktv.android.common.event;

/**
 * Base of the events the module's screens post to each other on the event bus.
 */
public class BaseEvent {
}
