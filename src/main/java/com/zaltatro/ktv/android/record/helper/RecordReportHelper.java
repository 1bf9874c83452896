package com.zaltatro.ktv.android.record.helper;

import android.content.Context;

import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * The one report of the record result page, sent when the page closes: what the user did there
 * ({@link #operateType}: 0 nothing yet, 1 left without acting, 2 uploaded, 3 saved or shared),
 * the song type and how long the page stayed open (seconds).
 */
public class RecordReportHelper {

    public static int operateType;
    public static int songType;
    public static long stayDuration;

    public static void report(Context context) {
        KtvStatistics.onEventWithValue(context, "ktv_record_result_exit",
                operateType + "#" + songType + "#" + stayDuration);
        reset();
    }

    public static void reset() {
        operateType = 0;
        songType = 0;
        stayDuration = 0;
    }
}
