/*
 * Holds one page of Record entries with two int paging fields, recordPageNo and recordPage;
 * RespRecordList wraps it.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class RecordPager {
    private List<Record> record;
    /**
     * Neither int is checked against the list or against the other, and both stay 0 when unset.
     */
    private int recordPageNo;
    private int recordPage;

    public List<Record> getRecord() {
        return record;
    }

    public void setRecord(List<Record> record) {
        this.record = record;
    }

    public int getRecordPageNo() {
        return recordPageNo;
    }

    public void setRecordPageNo(int recordPageNo) {
        this.recordPageNo = recordPageNo;
    }

    public int getRecordPage() {
        return recordPage;
    }

    public void setRecordPage(int recordPage) {
        this.recordPage = recordPage;
    }
}
