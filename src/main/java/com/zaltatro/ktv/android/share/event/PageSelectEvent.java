/*
 * Event that holds an index and a page number. Both are set at construction and are readable only
 * through the getters.
 */
package com.zaltatro.ktv.android.share.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class PageSelectEvent extends BaseEvent {
    private int index;
    private int page;

    public PageSelectEvent(int index, int page) {
        this.index = index;
        this.page = page;
    }

    public int getIndex() {
        return index;
    }

    public int getPage() {
        return page;
    }
}
