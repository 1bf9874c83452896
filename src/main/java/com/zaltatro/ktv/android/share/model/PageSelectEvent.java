/*
 * Event that carries a position and a page number, both fixed at construction and read-only
 * afterwards.
 */
package com.zaltatro.ktv.android.share.model;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class PageSelectEvent extends BaseEvent {
    private int position;
    private int page;

    public PageSelectEvent(int position, int page) {
        this.position = position;
        this.page = page;
    }

    public int getPosition() {
        return position;
    }

    public int getPage() {
        return page;
    }
}
