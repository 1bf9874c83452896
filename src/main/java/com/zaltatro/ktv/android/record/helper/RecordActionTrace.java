/*
 * Accumulates counts of recording actions in process-wide static fields that callers change
 * directly, and sends them as one statistics event. reportAndReset then zeroes every field, so the
 * next report covers only later actions.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;

import com.zaltatro.ktv.statistics.KtvStatistics;

public class RecordActionTrace {
    public static int opCount = 0;
    public static int retryCount = 0;
    public static int failCount = 0;
    public static int pauseCount = 0;
    public static int finishCount = 0;
    public static int reRecordCount = 0;
    public static long startTime = 0;
    public static long elapsedTime = 0;

    /**
     * Joins the eight fields with '#' in declaration order. For example, counts 4, 1, 0, 2, 1, 0
     * with startTime 0 and elapsedTime 0 give "4#1#0#2#1#0#0#0". The fields are cleared only after
     * the event has been handed to KtvStatistics.
     */
    public static void reportAndReset(Context context) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(opCount).append("#");
        stringBuffer.append(retryCount).append("#");
        stringBuffer.append(failCount).append("#");
        stringBuffer.append(pauseCount).append("#");
        stringBuffer.append(finishCount).append("#");
        stringBuffer.append(reRecordCount).append("#");
        stringBuffer.append(startTime).append("#");
        stringBuffer.append(elapsedTime);
        KtvStatistics.onEventWithValue(context, "ktv_record_action_trace", stringBuffer.toString());
        resetCounters();
    }

    public static void resetCounters() {
        opCount = 0;
        retryCount = 0;
        failCount = 0;
        pauseCount = 0;
        finishCount = 0;
        reRecordCount = 0;
        startTime = 0;
        elapsedTime = 0;
    }
}
