package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.framework.lyric.LyricData;

/**
 * Row times of a lyric, as the recorder and the tone correction use them.
 */
public class LyricTimeHelper {

    /**
     * The start of each row in milliseconds (as int, the recorder's unit), null without lyric.
     */
    public static int[] getRowStartTimes(LyricData lyricData) {
        if (lyricData == null || lyricData.getRowBeginTimes() == null) {
            return null;
        }
        long[] starts = lyricData.getRowBeginTimes();
        int[] times = new int[starts.length];
        for (int i = 0; i < starts.length; i++) {
            times[i] = (int) starts[i];
        }
        return times;
    }

    /**
     * The start of the row playing at the time (the last row started), 0 before the first row.
     */
    public static long findRowStartTime(LyricData lyricData, long time) {
        if (lyricData == null || lyricData.getRowBeginTimes() == null) {
            return 0;
        }
        long result = 0;
        for (long start : lyricData.getRowBeginTimes()) {
            if (start <= time) {
                result = start;
            } else {
                break;
            }
        }
        return result;
    }

    public static int getRowCount(LyricData lyricData) {
        return lyricData == null || lyricData.getRowBeginTimes() == null ? 0 : lyricData.getRowBeginTimes().length;
    }
}
