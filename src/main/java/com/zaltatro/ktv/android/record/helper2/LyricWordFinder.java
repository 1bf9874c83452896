/*
 * Two row lookups over a LyricData's row begin times and durations. findWordIndexWithBounds walks
 * the rows in order and reports the matched row's end and begin through one out-array and the
 * following row's begin and duration through the other. getWordRangesInWindow collects the begin
 * offsets and durations of rows that start inside a time window, as a flat int array. Both expect
 * begin times in ascending order.
 */
package com.zaltatro.ktv.android.record.helper2;

import com.zaltatro.framework.lyric.LyricData;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词行查找
 */
public class LyricWordFinder {

    /**
     * 查找时间所在的歌词行
     *
     * @param lyricData            歌词
     * @param time                 当前的时间
     * @param outCurrentTimes      输出当前行的结束时间和开始时间
     * @param lyricWordDurations   输出下一行的开始时间和持续时长
     * @param lastLyricBufferDelay 未使用
     * @return 行索引，晚于最后一行时为最后一行，找不到时为0
     */
    public static int findWordIndexWithBounds(LyricData lyricData, long time,
                                              long[] outCurrentTimes, long[] lyricWordDurations, long lastLyricBufferDelay) {
        // Precondition: lyricData and both of its row arrays are non-null. The second out-array is
        // rewritten on every pass and ends as (0, 0) if no row matches.
        int sentenceCount;
        long[] lyricLineDurations = lyricData.getRowBeginTimes();
        long[] lyricWordDurations2 = lyricData.getRowDurations();
        sentenceCount = lyricLineDurations.length;
        int wordDurationCount = lyricWordDurations2.length;
        for (int i = 0; i < lyricLineDurations.length; i++) {
            long wordDuration = 0;
            long currentLyricLineDuration = lyricLineDurations[i];
            long currentWordDuration = wordDurationCount > i ? lyricWordDurations2[i] : 0;

            long nextWordDuration = 0;
            long endTime = lyricLineDurations[i] + currentWordDuration;
            if (i + 1 < sentenceCount) {
                wordDuration = lyricLineDurations[i + 1];
                nextWordDuration = (i + 1 < lyricWordDurations2.length ? lyricWordDurations2[i + 1] : lyricWordDurations2.length > 0 ? lyricWordDurations2[lyricWordDurations2.length - 1] : 0);
            }
            if (lyricWordDurations != null) {
                lyricWordDurations[0] = wordDuration;
                if (lyricWordDurations.length > 1) {
                    lyricWordDurations[1] = nextWordDuration;
                }
            }
            // A row matches if time is inside [begin, end], or if a next row exists and time is
            // still before its begin. This clause does not test the begin time, so times before
            // row 1 match row 0.
            if ((time < currentLyricLineDuration || time > endTime) && (wordDuration <= 0 || time >= wordDuration)) {
                continue;
            }
            // A time exactly at the next row's begin goes to that row when the current row reaches
            // it. Example: rows at 1000 (lasting 5000) and 6000 give row 1 for time 6000.
            if (wordDuration > 0 && wordDuration == time && endTime >= wordDuration) {
                continue;
            }
            if (outCurrentTimes != null) {
                if (outCurrentTimes.length > 0) {
                    outCurrentTimes[0] = endTime;
                }
                if (outCurrentTimes.length > 1) {
                    outCurrentTimes[1] = currentLyricLineDuration;
                }
            }
            return i;
        }
        // A time past the end of the last row (an outro) belongs to the last row.
        int last = sentenceCount - 1;
        // Unlike LyricDataUtil.findRowIndex, this needs no positive last duration; any time after
        // the last begin that is unmatched lands here.
        if (last >= 0 && time > lyricLineDurations[last]) {
            if (outCurrentTimes != null) {
                if (outCurrentTimes.length > 0) {
                    outCurrentTimes[0] = lyricLineDurations[last] + (wordDurationCount > last ? lyricWordDurations2[last] : 0);
                }
                if (outCurrentTimes.length > 1) {
                    outCurrentTimes[1] = lyricLineDurations[last];
                }
            }
            return last;
        }
        return 0;
    }


    /**
     * 获取开始时间在visibleTime到scrollEndTime之间的有效歌词行
     *
     * @return 每行依次为相对开始时间（减去scrollTime和visibleTime）和持续时长
     */
    public static int[] getWordRangesInWindow(LyricData lyricData, long scrollTime, long visibleTime, long scrollEndTime) {
        if (lyricData != null) {
            long[] lyricLineDurations = lyricData.getRowBeginTimes();
            long[] lyricWordDurations = lyricData.getRowDurations();
            List<Long> tmpRanges = new ArrayList<>();

            for (int i = 0; i < lyricWordDurations.length && i < lyricLineDurations.length; i++) {
                // Rows with zero duration are skipped, and the first row beginning after
                // scrollEndTime ends the scan.
                if (lyricWordDurations[i] == 0) {
                    continue;
                }
                if (visibleTime > lyricLineDurations[i]) {
                    continue;
                }

                if (scrollEndTime < lyricLineDurations[i]) {
                    break;
                }

                // Example: scrollTime 500 and visibleTime 2000 turn a row at 5000 lasting 3000
                // into (2500, 3000). Values are narrowed with intValue.
                tmpRanges.add(lyricLineDurations[i] - scrollTime - visibleTime);
                tmpRanges.add(lyricWordDurations[i]);
            }

            int[] rangeArr = new int[tmpRanges.size()];
            for (int i = 0; i < tmpRanges.size(); i++) {
                rangeArr[i] = tmpRanges.get(i).intValue();
            }
            return rangeArr;
        }
        return null;
    }
}
