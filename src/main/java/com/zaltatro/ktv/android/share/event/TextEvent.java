/*
 * Event that carries a single string in its public text field.
 */
package com.zaltatro.ktv.android.share.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class TextEvent extends BaseEvent {

    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
