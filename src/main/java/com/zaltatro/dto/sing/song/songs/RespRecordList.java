/*
 * Wraps one RecordPager, so the paged records arrive under a pager field; it is null until set.
 */
package com.zaltatro.dto.sing.song.songs;

public class RespRecordList {
    private RecordPager pager;

    public RecordPager getPager() {
        return pager;
    }

    public void setPager(RecordPager pager) {
        this.pager = pager;
    }
}
