/*
 * Holds a red-point value and a long time. The class defines one constant, REDPOINT_SHOW, equal to
 * 1, for comparing against getRedPoint().
 */
package com.zaltatro.dto.sing.match;

public class JudgesRedPoint {

    private int     redPoint                   ; // 红点
    private long    time                       ; // 时间

    public int getRedPoint() {
        return redPoint;
    }

    public void setRedPoint(int redPoint) {
        this.redPoint = redPoint;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * No other redPoint values have named constants here.
     */
    public final static int REDPOINT_SHOW = 1;
}
