/*
 * Fieldless event; receivers act on its class, not on any data.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class RefreshCompleteEvent extends BaseEvent {
}
