/*
 * Event holding a timestamp and a priority. Note that the constructor takes timestamp first and
 * priority second.
 */
package com.zaltatro.ktv.android.events.message;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class TimedMessage extends BaseEvent {
    public int priority = 0;
    public long timestamp = 0;

    public TimedMessage(long timestamp, int priority) {
        this.priority = priority;
        this.timestamp = timestamp;
    }
}
