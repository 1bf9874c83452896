package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.framework.lyric.LyricData;

/**
 * Finds the lyric row at a play position for the record page, and keeps the state of the row
 * the recording is in ({@link #current}): its bounds, whether it runs into the part-record end,
 * and the one-shot prompts (segment preview, tail) already shown for it.
 */
public class RowIndexCalculator {

    public static final RowIndexCalculator INSTANCE = new RowIndexCalculator();
    /** The same object as {@link #INSTANCE}. */
    public static RowIndexCalculator instance = INSTANCE;

    /** The row state of the current tick of the record page. */
    public static Current current = new Current();

    private long nextRowStartTime;

    private RowIndexCalculator() {
    }

    /**
     * Start time of the row after the one found by the last lookup, 0 when there is none.
     */
    public long getNextRowStartTime() {
        return nextRowStartTime;
    }

    public void reset() {
        nextRowStartTime = 0;
        current.reset();
    }

    /**
     * The lyric data of a loaded lyric (the loader's result or the data itself), or null when the
     * loader gave something else.
     */
    public static LyricData parse(Object lyricInfo) {
        if (lyricInfo instanceof com.zaltatro.framework.lyric.LyricInfo) {
            return ((com.zaltatro.framework.lyric.LyricInfo) lyricInfo).lyricData;
        }
        return lyricInfo instanceof LyricData ? (LyricData) lyricInfo : null;
    }

    /**
     * Updates {@link #current} for the position and returns it. The prompts of a row stay shown
     * once while the position stays inside that row.
     */
    public static Current calculate(long position, LyricData lyricData, long partEnd) {
        Stats.lookups++;
        Current state = current;
        long[] bounds = new long[2];
        int row = findRow(lyricData, position, bounds);
        if (row < 0) {
            state.rowIndex = -1;
            state.inPart = false;
            state.inLyricRange = false;
            state.tail = false;
            return state;
        }
        if (row != state.rowIndex) {
            state.rowIndex = row;
            state.previewPending = true;
            state.tailPending = true;
            Stats.rowChanges++;
        }
        state.inLyricRange = position >= bounds[0] && position < bounds[1];
        // Past the row's end and before the next row: the gap until the next row begins.
        state.inPart = position >= bounds[1] && position < INSTANCE.nextRowStartTime;
        state.startTime = state.inPart ? bounds[1] : bounds[0];
        state.endTime = state.inPart ? INSTANCE.nextRowStartTime : bounds[1];
        state.tail = state.tailPending && partEnd > 0 && state.endTime >= partEnd;
        return state;
    }

    /**
     * Row lookup with the lyric adjust: {@code record[0]} gets the row start, {@code record[1]}
     * the offset into the row; {@code next} (when given) the next row's start and duration.
     *
     * @return the row index, -1 without lyric
     */
    public static int calculate(LyricData lyricData, long position, long[] record, long[] next, long offset) {
        Stats.lookups++;
        long[] bounds = new long[2];
        int row = findRow(lyricData, position + offset, bounds);
        if (row < 0) {
            return -1;
        }
        if (record != null) {
            if (record.length > 0) {
                record[0] = bounds[0];
            }
            if (record.length > 1) {
                record[1] = Math.max(0, position + offset - bounds[0]);
            }
        }
        if (next != null) {
            long[] starts = lyricData.getRowBeginTimes();
            long[] durations = lyricData.getRowDurations();
            if (next.length > 0) {
                next[0] = row + 1 < starts.length ? starts[row + 1] : 0;
            }
            if (next.length > 1) {
                next[1] = row + 1 < durations.length ? durations[row + 1] : 0;
            }
        }
        return row;
    }

    /**
     * Whether the position is past the end of the last row.
     */
    public static boolean isAfterLastRow(LyricData lyricData, long position) {
        if (lyricData == null) {
            return false;
        }
        long[] starts = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        if (starts == null || starts.length == 0) {
            return false;
        }
        int last = starts.length - 1;
        long end = starts[last] + (last < durations.length ? durations[last] : 0);
        return position > end;
    }

    /**
     * The row that holds the position, or the last row started before it (an interlude counts
     * to the row before). Fills bounds with the row's start and end, and sets the next row start.
     */
    private static int findRow(LyricData lyricData, long position, long[] bounds) {
        if (lyricData == null || lyricData.getRowBeginTimes() == null || lyricData.getRowBeginTimes().length == 0) {
            INSTANCE.nextRowStartTime = 0;
            return -1;
        }
        long[] starts = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        int row = 0;
        for (int i = 0; i < starts.length; i++) {
            if (starts[i] <= position) {
                row = i;
            } else {
                break;
            }
        }
        long start = starts[row];
        long end = start + (row < durations.length ? durations[row] : 0);
        bounds[0] = start;
        bounds[1] = end;
        INSTANCE.nextRowStartTime = row + 1 < starts.length ? starts[row + 1] : 0;
        return row;
    }

    /**
     * The row the recording is in, with its one-shot prompt flags.
     */
    public static class Current {
        private int rowIndex = -1;
        private long startTime;
        private long endTime;
        private boolean inPart;
        private boolean inLyricRange;
        private boolean tail;
        private boolean previewPending = true;
        private boolean tailPending = true;

        public int getRowIndex() {
            return rowIndex;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        /** Whether the position lies in the gap between a row's end and the next row's start. */
        public boolean isInPart() {
            return inPart;
        }

        /** Whether the position lies inside a lyric row. */
        public boolean isInLyricRange() {
            return inLyricRange;
        }

        /** Whether the row reaches the end of the part being recorded and was not handled yet. */
        public boolean isTail() {
            return tail;
        }

        public boolean isPreviewPending() {
            return previewPending;
        }

        public void setPreviewPending(boolean previewPending) {
            this.previewPending = previewPending;
        }

        public boolean isTailPending() {
            return tailPending;
        }

        public void setTailPending(boolean tailPending) {
            this.tailPending = tailPending;
            if (!tailPending) {
                tail = false;
            }
        }

        public void reset() {
            rowIndex = -1;
            startTime = 0;
            endTime = 0;
            inPart = false;
            tail = false;
            previewPending = true;
            tailPending = true;
        }
    }

    /**
     * Counters of the lookups made since the record page was last resumed.
     */
    public static class Stats {
        public static int lookups;
        public static int rowChanges;

        public static void reset() {
            lookups = 0;
            rowChanges = 0;
        }
    }
}
