package com.zaltatro.ktv.android.playopus.danmuku;

/**
 * Ordered only by order, so sorting ignores start and end times.
 */
public class DanmuEntry implements Comparable {

    private String name = "";

    private long startTime;
    private long endTime;

    private String text = "", extra = "";

    public boolean selected = false;

    private String label = "";
    private int order;

    @Override
    public int compareTo(Object another) {
        return compareOrder((DanmuEntry) another);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int compareOrder(DanmuEntry entry) {
        // Subtraction can overflow for order values far apart in sign.
        return order - entry.order;
    }
}
