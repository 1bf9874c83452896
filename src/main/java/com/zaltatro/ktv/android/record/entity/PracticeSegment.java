/*
 * Plain data describing a labelled run of count items beginning at startIndex.
 */
package com.zaltatro.ktv.android.record.entity;

public class PracticeSegment {

    public String label;
    public int startIndex;
    public int count;
    public boolean flag;
    public String extra;

    /**
     * Defaults extra to null and flag to false. The start argument comes before the label.
     */
    public PracticeSegment(int start, String label, int count) {
        this(start, label, count, null, false);
    }

    public PracticeSegment(int start, String label, int count, String extra, boolean flag) {
        this.startIndex = start;
        this.label = label;
        this.count = count;
        this.extra = extra;
        this.flag = flag;
    }
}
