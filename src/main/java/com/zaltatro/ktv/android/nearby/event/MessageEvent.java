/*
 * Event that carries a single text payload through the base event type.
 */
package com.zaltatro.ktv.android.nearby.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class MessageEvent extends BaseEvent {

    public String content;

    public MessageEvent(String content) {
        this.content = content;
    }
}
