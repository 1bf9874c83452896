package com.zaltatro.ktv.android.record.helper;

/**
 * State of one sing session, from the prepare page to the saved record: it starts anew on every
 * prepare page.
 */
public class RecordSessionHelper {

    private static long startTime;

    public static void reset() {
        startTime = System.currentTimeMillis();
        RecordStatHelper.reset();
        RecordReportHelper.reset();
    }

    public static long getStartTime() {
        return startTime;
    }
}
