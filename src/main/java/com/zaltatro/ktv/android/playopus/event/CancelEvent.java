/*
 * Fieldless event; receivers act on its class alone, with no payload.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class CancelEvent extends BaseEvent {

}
