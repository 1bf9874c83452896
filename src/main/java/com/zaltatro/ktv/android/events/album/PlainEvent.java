/*
 * BaseEvent subclass adding no fields, used only as a signal.
 */
package com.zaltatro.ktv.android.events.album;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class PlainEvent extends BaseEvent {
}
