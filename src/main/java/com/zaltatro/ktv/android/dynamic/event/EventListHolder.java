/*
 * Bundles one page of event results with its paging state (whether more exist, the total count, a
 * finished flag and a cursor string), stored as passed with no checks.
 */
package com.zaltatro.ktv.android.dynamic.event;

import com.zaltatro.dto.sing.event.EventInfo;

import java.util.List;

public class EventListHolder {
    public List<EventInfo> events;
    public boolean hasMore;
    public int totalNum;
    public boolean finished;
    public String cursor;

    public EventListHolder(List<EventInfo> events, boolean hasMore, int totalNum, boolean finished,
            String cursor) {
        this.events = events;
        this.hasMore = hasMore;
        this.totalNum = totalNum;
        this.finished = finished;
        this.cursor = cursor;
    }
}
