/*
 * Event holding one public text field; the no-argument constructor leaves text null.
 */
package com.zaltatro.ktv.android.events.message;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class TextMessage extends BaseEvent {
    public String text;

    public TextMessage() {
    }

    public TextMessage(String text) {
        this.text = text;
    }
}
