/*
 * Event that carries a single PoiEntry to subscribers through its public entry field.
 */
package com.zaltatro.ktv.android.share.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;
import com.zaltatro.ktv.android.share.entry.PoiEntry;

public class ShareEntryEvent extends BaseEvent {

    public PoiEntry entry;

    public ShareEntryEvent(PoiEntry entry) {
        this.entry = entry;
    }
}
