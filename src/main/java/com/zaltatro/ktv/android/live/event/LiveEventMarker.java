/*
 * Empty subclass of BaseEvent, told apart from other events only by its type.
 */
package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class LiveEventMarker extends BaseEvent {

}
