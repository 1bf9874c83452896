/*
 * Process-wide recording-action counters and times held in public static fields; flushTrace sends
 * them all as one statistics event and then zeroes them, so each event covers only what changed
 * since the previous flush.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.content.Context;

import com.zaltatro.ktv.statistics.KtvStatistics;

public class RecordActionTrace {
    public static int startCount = 0;
    public static int pauseCount = 0;
    public static int resumeCount = 0;
    public static int retryCount = 0;
    public static int finishCount = 0;
    public static int cancelCount = 0;
    public static long elapsedTime = 0L;
    public static long totalTime = 0L;

    public static void flushTrace(Context context) {
        StringBuffer sb = new StringBuffer();
        // The eight values are joined with '#' in fixed order: start, pause, resume, retry,
        // finish, cancel, elapsed, total. One start and one finish gives 1#0#0#0#1#0#0#0.
        sb.append(startCount).append("#")
                .append(pauseCount).append("#")
                .append(resumeCount).append("#")
                .append(retryCount).append("#")
                .append(finishCount).append("#")
                .append(cancelCount).append("#")
                .append(elapsedTime).append("#")
                .append(totalTime);
        KtvStatistics.onEvent(context, "ktv_record_action_trace", sb.toString());
        resetCounters();
    }

    public static void resetCounters() {
        startCount = 0;
        pauseCount = 0;
        resumeCount = 0;
        retryCount = 0;
        finishCount = 0;
        cancelCount = 0;
        elapsedTime = 0L;
        totalTime = 0L;
    }
}
