/*
 * Event with a public code and message. The constructor overwrites both field defaults, so message
 * can become null.
 */
package com.zaltatro.ktv.android.events.message;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class LabelMessage extends BaseEvent {
    public int code = 0;
    public String message = "";

    public LabelMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
