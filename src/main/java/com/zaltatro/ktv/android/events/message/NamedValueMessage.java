/*
 * Event with a public name and size. The constructor overwrites both field defaults, so name can
 * become null.
 */
package com.zaltatro.ktv.android.events.message;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class NamedValueMessage extends BaseEvent {
    public String name = "";
    public int size = 0;

    public NamedValueMessage(String name, int size) {
        this.name = name;
        this.size = size;
    }
}
