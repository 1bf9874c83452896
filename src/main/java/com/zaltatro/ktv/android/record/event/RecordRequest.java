/*
 * Event built on BaseEvent2 that forwards an event key, alone or together with an Object array or
 * an int start position.
 */
package com.zaltatro.ktv.android.record.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * 录音请求
 */
public class RecordRequest extends BaseEvent2 {
    public RecordRequest(int eventKey) {
        super(eventKey);
    }

    public RecordRequest(int eventKey, Object[] data) {
        super(eventKey, data);
    }

    public RecordRequest(int eventKey, int startPosition) {
        super(eventKey, startPosition);
    }
}
