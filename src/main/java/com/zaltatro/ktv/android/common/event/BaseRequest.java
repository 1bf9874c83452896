package com.zaltatro.ktv.android.common.event;

/**
 * Base of the plain events (no code or payload of their own) that screens post on the event bus.
 */
public class BaseRequest extends BaseEvent {
}
