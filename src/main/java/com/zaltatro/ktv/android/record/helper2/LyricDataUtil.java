/*
 * Answers time-to-row questions over a LyricData, whose rows are described by parallel arrays of
 * begin times, durations, words and word begin offsets. A word offset is added to its row's begin
 * time to get an absolute time. Most methods guard against null or short arrays and return 0, -1,
 * null or Integer.MAX_VALUE as a "none" result. The lookups differ in how they treat row edges and
 * the gaps between rows. checkLyricState and updateScoreState build on the two-slot row lookups,
 * and updateScoreState keeps its result in static state that every call reuses. removeCreditLines
 * and clipLyric build trimmed LyricData objects.
 */
package com.zaltatro.ktv.android.record.helper2;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.record.entity.LyricCheckResult;
import com.zaltatro.ktv.android.record.entity.LyricScoreState;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;

import java.util.Arrays;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Only static members; the three static fields below are shared by every caller and are rewritten
 * by updateScoreState.
 */
public class LyricDataUtil {
    // [0]: end time of the current row, [1]: begin time of the current row
    private static long[] scratchTimes = new long[2];
    // [0]: begin time of the next row, [1]: duration of the next row
    private static long[] scratchRange = new long[2];
    /**
     * The single object that updateScoreState mutates and returns, so every caller holds the same
     * instance and sees later updates. Flags that a call sets stay set until a later call
     * overwrites them.
     */
    public static LyricScoreState scoreState = new LyricScoreState();

    /**
     * Begin time and duration of every sung row, in pairs, over the whole lyric.
     */
    public static int[] getWordRanges(LyricData lyricData) {
        // A scroll offset and visible time of 0 leave the begin times unshifted, and the open end
        // keeps every row. Rows with a duration of 0 or a negative begin are still dropped, and
        // the values are narrowed to int.
        return LyricWordFinder.getWordRangesInWindow(lyricData, 0, 0, Long.MAX_VALUE);
    }

    // Matches credit lines such as "作词：..." that precede the sung lyrics
    private static Pattern creditLinePattern = Pattern.compile("[\\S\\s]*(和声|伴唱|合音|和音|詞|词|曲|编|混(?!唱)|监|笛|箫|琴|album|arragement|artist|background|bass|drum|engineer|flute|guitar|harmony|Instrument|isrc|keyboad|medley|mix|pgm|piano|produc|program|publish|sax|singer|writer|string|synthesize|sythn|title|trumpet|vocal|宣传|宣发|推广|顾问|封面|剪辑|鸣谢|出品|企划|营销|发行|出品|制作|统筹|字幕|策划|秀导|海报|摄影|mv合成|影视|母带|录音|后期|画师|调教|音响师|美工|题字|助理|乐务|经理|嘉宾|歌手|演奏|艺人|原唱|演唱|主唱|女声独唱|童声合唱|女声合唱|配唱| 配器师|合唱团|乐团|乐队|合声|歌曲语言|所属语言|语言类别|首席|唤醒师|歌姬|领舞|编舞|伴舞|舞蹈|舞团|原调|中阮|吉他|吉它|鼓|贝司|贝斯|键盘|器乐|弦琴|二胡|三弦|弦乐|古筝|琵琶|管乐|木管|铜管|管子|管弦|低音管|双簧管|黑管|单簧管|克拉管|大号|长号|小号|圆号|柔音号|萨克斯|打击|小打|时长|歌名|专辑|群号|企鹅号|uc号|短号|版权|qq|唱吧|酷狗|公众号|地址|上传|共享|krc|lrc|lyric|http)[\\S\\s]*[:：][\\S\\s]+");

    /**
     * Picks the rows from the one that begins exactly at startTime (or row 0 when startTime is 0)
     * through the first row that contains endTime. For example, with begins 0, 5000 and 10000,
     * each lasting 4000, clipLyric(5000, 12000) keeps rows 1 and 2.
     */
    public static LyricData clipLyric(LyricData lyricData, long startTime, long endTime) {
        if (lyricData == null || lyricData.getRowBeginTimes() == null || lyricData.getRowBeginTimes().length == 0) {
            return null;
        }
        // This full range returns the same instance, not a copy.
        if (startTime == 0 && endTime == 2147483647L) {
            return lyricData;
        }
        // If no start row is found, or the start row comes after the end row, this copy is
        // returned without any arrays replaced.
        LyricData clipped = LyricData.copy(lyricData);
        long[] beginTimes = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        int length = beginTimes.length;
        boolean startFound = false;
        boolean endFound = false;
        int startIndex = 0;
        int endIndex = 0;
        for (int i = 0; i < length; i++) {
            long rowBegin = beginTimes[i];
            long rowDuration = durations[i];
            int lastIndex = length - 1;
            // The last row has no next row, so only its own end can contain endTime.
            long nextBegin = i < lastIndex ? beginTimes[i + 1] : 0;
            if (!startFound) {
                if (startTime == 0) {
                    startFound = true;
                    startIndex = 0;
                }
                // The start must equal a row's begin exactly and the row must have a positive
                // duration; a startTime inside a row finds no start.
                if (startTime == rowBegin && startTime < rowBegin + rowDuration) {
                    startIndex = i;
                    startFound = true;
                }
            }
            if (!endFound) {
                // An open end keeps every row. For example, 5 rows give endIndex 4.
                if (endTime == 2147483647L) {
                    endIndex = length - 1;
                    endFound = true;
                }
                // endTime counts for the first row it passes, up to that row's end or the next
                // row's begin. With begins 0, 5000 and 10000 (duration 4000), endTime 12000 fails
                // rows 0 and 1 and ends at row 2.
                if (endTime > rowBegin && (endTime <= rowBegin + rowDuration || endTime <= nextBegin)) {
                    endIndex = i;
                    endFound = true;
                }
                // Running off the end without a match also ends at the last row.
                if (!endFound && i == lastIndex) {
                    endIndex = length - 1;
                    endFound = true;
                }
            }
            if (startFound && endFound) {
                break;
            }
        }
        // Precondition: the words and word time arrays must hold at least endIndex + 1 rows, or
        // arraycopy throws.
        if (startFound && endFound && startIndex <= endIndex) {
            boolean hasTranslateWords = lyricData.getTranslateWords() != null;
            boolean hasTransliterationWords = lyricData.getTransliterationWords() != null;
            int count = endIndex - startIndex + 1;
            long[] newBeginTimes = new long[count];
            long[] newDurations = new long[count];
            String[][] newWords = new String[count][];
            long[][] newWordBeginTimes = new long[count][];
            long[][] newWordDurations = new long[count][];
            // These copies hold references, so the per-row inner arrays are the same objects as in
            // the source.
            System.arraycopy(lyricData.getRowBeginTimes(), startIndex, newBeginTimes, 0, count);
            System.arraycopy(lyricData.getRowDurations(), startIndex, newDurations, 0, count);
            System.arraycopy(lyricData.getWords(), startIndex, newWords, 0, count);
            System.arraycopy(lyricData.getWordBeginTimes(), startIndex, newWordBeginTimes, 0, count);
            System.arraycopy(lyricData.getWordDurations(), startIndex, newWordDurations, 0, count);
            clipped.setRowBeginTimes(newBeginTimes);
            clipped.setRowDurations(newDurations);
            clipped.setWords(newWords);
            clipped.setWordBeginTimes(newWordBeginTimes);
            clipped.setWordDurations(newWordDurations);
            // Translation and transliteration rows are copied only when present; otherwise the
            // clip keeps whatever LyricData.copy gave it.
            if (hasTranslateWords) {
                String[][] newTranslateWords = new String[count][];
                System.arraycopy(lyricData.getTranslateWords(), startIndex, newTranslateWords, 0, count);
                clipped.setTranslateWords(newTranslateWords);
            }
            if (hasTransliterationWords) {
                String[][] newTransliterationWords = new String[count][];
                System.arraycopy(lyricData.getTransliterationWords(), startIndex, newTransliterationWords, 0, count);
                clipped.setTransliterationWords(newTransliterationWords);
            }
        }
        return clipped;
    }

    public static long getLyricEndTime(LyricData lyricData) {
        // An empty lyric gives index -1, which getRowEndTime maps to 0.
        return getRowEndTime(lyricData, getRowCount(lyricData) - 1);
    }

    /**
     * The end of a non-last row is the next row's begin, so the gap after it is included. For
     * example, begins 1000 and 6000 with duration 3000 give 6000 for row 0 and 9000 for row 1.
     */
    public static long getRowEndTime(LyricData lyricData, int index) {
        if (index < 0 || lyricData == null || lyricData.getWords() == null || lyricData.getRowBeginTimes() == null || lyricData.getRowDurations() == null || index >= lyricData.getRowDurations().length || index >= lyricData.getRowBeginTimes().length) {
            return 0;
        }
        long[] beginTimes = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        if (index < beginTimes.length - 1) {
            return beginTimes[index + 1];
        }
        return beginTimes[index] + durations[index];
    }

    /** Begin time of the row; missing data or an index out of range gives 0. */
    public static long getWordStartAt(LyricData lyricData, int index) {
        if (index < 0 || lyricData == null || lyricData.getRowBeginTimes() == null || index >= lyricData.getRowBeginTimes().length) {
            return 0;
        }
        return lyricData.getRowBeginTimes()[index];
    }

    public static int getRowCount(LyricData lyricData) {
        if (lyricData == null || lyricData.getWords() == null || lyricData.getRowBeginTimes() == null || lyricData.getRowDurations() == null) {
            return 0;
        }
        // The shortest of the three arrays decides the count, so indexes below it are valid in all
        // of them.
        return Math.min(Math.min(lyricData.getWords().length, lyricData.getRowBeginTimes().length), lyricData.getRowDurations().length);
    }

    // End of the row, moved halfway into the gap before the next row
    public static long getRowSwitchTime(LyricData lyricData, int index) {
        // A next row must exist in all three arrays; the last row and missing data give
        // Integer.MAX_VALUE.
        if (index < 0 || lyricData == null || lyricData.getWords() == null || lyricData.getWords().length <= index + 1 || lyricData.getRowBeginTimes() == null || lyricData.getRowBeginTimes().length <= index + 1 || lyricData.getRowDurations() == null || lyricData.getRowDurations().length <= index + 1) {
            return 2147483647L;
        }
        long[] beginTimes = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        int wordRowCount = lyricData.getWords().length;
        int beginCount = beginTimes.length;
        long rowEnd = beginTimes[index] + durations[index];
        if (index < wordRowCount - 1) {
            long nextBegin = 0;
            if (index + 1 < beginCount) {
                nextBegin = beginTimes[index + 1];
            }
            // Only a real gap moves the switch point. For a row from 1000 to 4000 with the next
            // row at 6000, the result is 4000 + 1000 = 5000. Touching or overlapping rows keep the
            // row end, and an odd gap is halved with integer division.
            if (nextBegin > rowEnd) {
                return ((nextBegin - rowEnd) / 2) + rowEnd;
            }
        }
        return rowEnd;
    }

    /**
     * Returns the first row that time is strictly after the start of, where time lies within the
     * row or at or before the next row's begin; the last row takes any later time. With begins
     * 1000 and 6000 lasting 3000, time 6000 gives row 0, time 7000 gives row 1, and time 1000 or
     * earlier gives 0.
     */
    public static int getRowIndexAtTime(LyricData lyricData, long time) {
        if (lyricData == null || lyricData.getWords() == null || lyricData.getWords().length <= 0 || lyricData.getRowBeginTimes() == null || lyricData.getRowBeginTimes().length <= 0 || lyricData.getRowDurations() == null || lyricData.getRowDurations().length <= 0) {
            return 0;
        }
        long[] beginTimes = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        int length = lyricData.getWords().length;
        int beginCount = beginTimes.length;
        int durationCount = durations.length;
        for (int i = 0; i < length; i++) {
            long nextBegin = 0;
            long rowBegin = i < beginCount ? beginTimes[i] : 0;
            long rowDuration = i < durationCount ? durations[i] : 0;
            if (i < beginCount - 1) {
                nextBegin = beginTimes[i + 1];
            }
            // The begin test is strict, so a time exactly at a row's begin still belongs to the
            // row before it.
            if (time > rowBegin && (time <= rowBegin + rowDuration || time <= nextBegin || i == length - 1)) {
                return i;
            }
        }
        // The result 0 is shared by "row 0" and "no match".
        return 0;
    }

    public static long getRowSwitchTimeAt(LyricData lyricData, long time) {
        if (time <= 0 || lyricData == null) {
            return 0;
        }
        // Because the last row has no switch time, a time in the last row yields
        // Integer.MAX_VALUE.
        return getRowSwitchTime(lyricData, getRowIndexAtTime(lyricData, time));
    }

    public static int findWordIndexWithBounds(LyricData lyricData, long time, long[] outCurrentTimes, long[] outNextTimes, long bufferTime) {
        // Callers that need no bounds pass null; the finder always writes two values to each.
        return LyricWordFinder.findWordIndexWithBounds(lyricData, time,
                outCurrentTimes != null ? outCurrentTimes : new long[2],
                outNextTimes != null ? outNextTimes : new long[2], bufferTime);
    }

    /**
     * Precondition: lyricData and its begin, duration and word begin arrays are non-null. On a
     * match, outCurrentTimes gets (row end, row begin) and outNextTimes gets (next begin, next
     * duration). Example: begins 1000 and 6000 lasting 3000 and 2000, time 5000 gives row 0 with
     * (4000, 1000) and (6000, 2000). Time 9000 gives row 1 through the outro case.
     */
    public static int findRowIndex(LyricData lyricData, long time, long[] outCurrentTimes, long[] outNextTimes, long bufferTime) {
        long[] beginTimes = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        int length = beginTimes.length;
        int durationCount = durations.length;
        int wordRowCount = lyricData.getWordBeginTimes().length;
        int next;
        for (int i = 0; i < length; i = next) {
            long rowBegin = beginTimes[i];
            long rowDuration = durationCount > i ? durations[i] : 0;
            long rowEnd = beginTimes[i] + rowDuration;
            next = i + 1;
            long nextBegin;
            long nextDuration;
            if (next < length) {
                nextBegin = beginTimes[next];
                if (next < durations.length) {
                    nextDuration = durations[next];
                } else if (durations.length > 0) {
                    nextDuration = durations[durations.length - 1];
                } else {
                    nextDuration = 0;
                }
            } else {
                nextBegin = 0;
                nextDuration = 0;
            }
            // outNextTimes is rewritten on every pass, so if nothing matches it ends as (0, 0),
            // the values written for the last row.
            if (outNextTimes != null) {
                outNextTimes[0] = nextBegin;
                if (outNextTimes.length > 1) {
                    outNextTimes[1] = nextDuration;
                }
            }
            // The second clause does not look at rowBegin, so any time before row 1's begin,
            // including times before row 0, returns row 0.
            if (time >= rowBegin && time <= rowEnd || nextBegin > 0 && time < nextBegin) {
                if (outCurrentTimes != null) {
                    if (outCurrentTimes.length > 0) {
                        outCurrentTimes[0] = rowEnd;
                    }
                    if (outCurrentTimes.length > 1) {
                        outCurrentTimes[1] = rowBegin;
                    }
                }
                return i;
            }
            // Rows past the end of the word begin array, with zero duration, match once time is
            // past their begin.
            if (time > rowBegin && rowDuration == 0 && i >= wordRowCount) {
                return i;
            }
        }
        // A time past the end of the last row (an outro) belongs to the last row.
        int last = length - 1;
        // The outro case needs a positive last duration; outNextTimes stays (0, 0) here.
        long lastDuration = last >= 0 && last < durationCount ? durations[last] : 0;
        if (lastDuration > 0 && time > beginTimes[last] + lastDuration) {
            if (outCurrentTimes != null) {
                if (outCurrentTimes.length > 0) {
                    outCurrentTimes[0] = beginTimes[last] + lastDuration;
                }
                if (outCurrentTimes.length > 1) {
                    outCurrentTimes[1] = beginTimes[last];
                }
            }
            return last;
        }
        // Empty begin arrays and unmatched times both end here with 0.
        return 0;
    }

    /**
     * Returns the end of the row holding time, or, when scoreMap has entries, the end of the
     * nearest row at or before it whose index is a key. Example: keys {0} with time in row 2 give
     * row 0's end. Precondition: durations is non-null whenever the begin times are.
     */
    public static long getScoredRowEndTime(LyricData lyricData, long time, Map<Integer, SongScoreEntity> scoreMap) {
        long endTime = 2147483647L;
        if (lyricData == null || lyricData.getRowBeginTimes() == null) {
            return endTime;
        }
        long[] beginTimes = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        int index = -1;
        // The last row is never examined, so a time in it keeps index -1 and returns
        // Integer.MAX_VALUE.
        for (int i = 0; i < beginTimes.length - 1; i++) {
            if (beginTimes[i] < time && (time <= beginTimes[i + 1] || time <= beginTimes[i] + durations[i])) {
                endTime = beginTimes[i] + durations[i];
                index = i;
                break;
            }
        }
        // If no earlier row is scored, the current row's end is kept.
        if (scoreMap != null && scoreMap.size() != 0 && index >= 0) {
            // Nearest scored row at or before the current one
            for (int i = index; i >= 0; i--) {
                if (scoreMap.containsKey(i)) {
                    return beginTimes[i] + durations[i];
                }
            }
        }
        return endTime;
    }

    /**
     * Complete means time has reached the absolute begin of the last word of the last row. For
     * example, a last row beginning at 60000 whose last word offset is 2500 is complete from
     * 62500.
     */
    public static boolean isCompleteRecord(LyricData lyricData, long time) {
        if (lyricData == null || lyricData.getWords() == null || lyricData.getWords().length <= 0) {
            return false;
        }
        int lastIndex = lyricData.getWords().length - 1;
        long[] beginTimes = lyricData.getRowBeginTimes();
        long[][] wordBeginTimes = lyricData.getWordBeginTimes();
        if (wordBeginTimes == null || wordBeginTimes.length <= lastIndex) {
            LogUtils.debug("LyricDataUtil", "isCompleteRecord wordBeginTime error");
        } else {
            long[] lastRowWordBegins = wordBeginTimes[lastIndex];
            if (lastRowWordBegins == null || lastRowWordBegins.length == 0) {
                return false;
            }
            long lastWordBegin = lastRowWordBegins[lastRowWordBegins.length - 1];
            if (beginTimes.length <= lastIndex) {
                return false;
            }
            // Word begin times are offsets from the row begin, hence the sum.
            if (time >= lastWordBegin + beginTimes[lastIndex]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills nextRowTime (-1 when not reported), lyricActive and inGap for a playback time. Active
     * means inside a row, within 4000 before the next row, or, with at most one row, from time
     * 4000 on.
     */
    public static LyricCheckResult checkLyricState(long time, LyricData lyricData, long firstRowTime, long bufferTime) {
        LyricCheckResult lyricCheckResult = new LyricCheckResult();
        long[] currentTimes = new long[2];
        long[] nextTimes = new long[2];
        // Precondition: getWords() is non-null whenever lyricData is.
        if (lyricData == null || lyricData.getWords().length <= 1) {
            lyricCheckResult.setNextRowTime(-1L);
            lyricCheckResult.setLyricActive(time >= 4000);
            lyricCheckResult.setInGap(false);
            return lyricCheckResult;
        } else if (time < firstRowTime) {
            lyricCheckResult.setNextRowTime(-1L);
            lyricCheckResult.setLyricActive(firstRowTime - time < 4000);
            lyricCheckResult.setInGap(false);
            return lyricCheckResult;
        } else {
            boolean nearNextRow = false;
            try {
                // Rows with no word data or fewer than two words report inactive without looking
                // at the gap.
                int index = findRowIndex(lyricData, time, currentTimes, nextTimes, bufferTime);
                long[][] wordBeginTimes = lyricData.getWordBeginTimes();
                if (index >= wordBeginTimes.length) {
                    lyricCheckResult.setNextRowTime(-1L);
                    lyricCheckResult.setLyricActive(false);
                    lyricCheckResult.setInGap(false);
                    return lyricCheckResult;
                } else if (wordBeginTimes[index] == null || wordBeginTimes[index].length - 2 < 0) {
                    lyricCheckResult.setNextRowTime(-1L);
                    lyricCheckResult.setLyricActive(false);
                    lyricCheckResult.setInGap(false);
                    return lyricCheckResult;
                } else {
                    // Cap the row end at 3s after its second-to-last word begins
                    long rowEndLimit = currentTimes[1] + wordBeginTimes[index][wordBeginTimes[index].length - 2] + 3000;
                    // Example: row begin 10000, word offsets 0, 800, 1600, 2400 and end 18000 give
                    // a limit of 10000 + 1600 + 3000 = 14600, which replaces 18000.
                    if (currentTimes[0] > rowEndLimit) {
                        currentTimes[0] = rowEndLimit;
                    }
                }
            } catch (Exception e) {
                LogUtils.printException(e);
            }
            // The time lies inside the capped row and before the next row, if there is one, so the
            // lyric is active and not in a gap.
            if (time < currentTimes[0] && (time < nextTimes[0] || nextTimes[0] == 0)) {
                lyricCheckResult.setNextRowTime(-1L);
                lyricCheckResult.setLyricActive(true);
                lyricCheckResult.setInGap(false);
                return lyricCheckResult;
            } else if (nextTimes[0] == 0 || nextTimes[1] == 0) {
                lyricCheckResult.setNextRowTime(-1L);
                lyricCheckResult.setLyricActive(false);
                lyricCheckResult.setInGap(true);
                return lyricCheckResult;
            } else {
                lyricCheckResult.setNextRowTime(nextTimes[0]);
                // Continuing the example with the next row at 20000: time 15000 is in a gap 5000
                // away and inactive, while time 17000 is 3000 away and active.
                if (nextTimes[0] - time < 4000) {
                    nearNextRow = true;
                }
                lyricCheckResult.setLyricActive(nearNextRow);
                lyricCheckResult.setInGap(true);
                return lyricCheckResult;
            }
        }
    }

    /**
     * Recomputes interlude flags and the next row time only when time has reached the stored check
     * time or a forced check is set. Otherwise it only updates nearNextRow.
     */
    public static LyricScoreState updateScoreState(long time, LyricData lyricData, long maxTime) {
        // This value is read before any refresh below, so the near-next-row test at the end uses
        // the next row time stored by an earlier call.
        long nextRowTime = scoreState.getNextRowTime();
        if (lyricData != null) {
            try {
                if (time >= scoreState.getCheckTime() || scoreState.isForceCheck()) {
                    scoreState.setRowOverlap(false);
                    // The static scratch arrays receive (row end, row begin) and (next begin, next
                    // duration); the next begin becomes the new stored next row time.
                    int index = LyricWordFinder.findWordIndexWithBounds(lyricData, time, scratchTimes, scratchRange, 0);
                    scoreState.setNextRowTime(scratchRange[0]);
                    long[][] wordBeginTimes = lyricData.getWordBeginTimes();
                    if (index >= wordBeginTimes.length) {
                        scoreState.setNearNextRow(false);
                        scoreState.setLongInterlude(false);
                        return scoreState;
                    } else if (wordBeginTimes[index] == null || wordBeginTimes[index].length - 2 < 0) {
                        scoreState.setNearNextRow(false);
                        scoreState.setLongInterlude(false);
                        return scoreState;
                    } else {
                        if (scratchTimes.length > 1) {
                            // As in checkLyricState, the row end is capped at the second-to-last
                            // word + 3000.
                            long rowEndLimit = scratchTimes[1] + wordBeginTimes[index][wordBeginTimes[index].length - 2] + 3000;
                            if (scratchTimes[0] > rowEndLimit) {
                                scratchTimes[0] = rowEndLimit;
                            }
                        }
                        // The gap is measured from the capped row end to the next begin. Example:
                        // a capped end of 14600 with the next row at 31000 gives 16400, which sets
                        // hasInterlude with bounds 14600 and 31000 and also longInterlude.
                        if (scratchRange[0] - scratchTimes[0] > 10000) {
                            scoreState.setInterludeStart(scratchTimes[0]);
                            scoreState.setInterludeEnd(scratchRange[0]);
                            scoreState.setHasInterlude(true);
                        }
                        if (scratchRange[0] - scratchTimes[0] > 15000) {
                            scoreState.setLongInterlude(true);
                        } else {
                            scoreState.setLongInterlude(false);
                        }
                        // On the last row the finder writes 0 as the next begin, so this
                        // difference is negative and rowOverlap is set.
                        if (scratchRange[0] - scratchTimes[0] < 0) {
                            scoreState.setRowOverlap(true);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.printException(e);
                scoreState.setNearNextRow(false);
                scoreState.setLongInterlude(false);
                return scoreState;
            }
        }
        if (nextRowTime > 0) {
            long remaining = nextRowTime - time;
            // Near means the next row is less than 5000 ahead and begins before maxTime. For
            // example, next row 20000, time 16000 and maxTime 30000 give 4000 and true.
            if (remaining > 0 && remaining < 5000 && maxTime > nextRowTime) {
                scoreState.setNearNextRow(true);
                return scoreState;
            }
        }
        scoreState.setNearNextRow(false);
        return scoreState;
    }

    /**
     * Row whose span (end inclusive), or the gap after it, holds time; times before the first row
     * or after the last row's end give -1.
     */
    public static int findRowIndexContaining(LyricData lyricData, long time) {
        if (lyricData == null || lyricData.getRowBeginTimes() == null || lyricData.getRowBeginTimes().length == 0 || lyricData.getRowDurations() == null || lyricData.getRowDurations().length == 0) {
            return -1;
        }
        long[] beginTimes = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        for (int i = 0; i < beginTimes.length && i < durations.length; i++) {
            if (beginTimes[i] <= time && time <= beginTimes[i] + durations[i]) {
                return i;
            }
            if (beginTimes[i] <= time && i < beginTimes.length - 1 && beginTimes[i + 1] > time) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as findRowIndexContaining but with an exclusive row end, returning the row's
     * begin; 0 stands for both "not found" and a row beginning at 0.
     */
    public static long getRowBeginTimeAt(LyricData lyricData, long time) {
        if (lyricData == null || lyricData.getRowBeginTimes() == null || lyricData.getRowBeginTimes().length == 0 || lyricData.getRowDurations() == null || lyricData.getRowDurations().length == 0) {
            return 0;
        }
        long[] beginTimes = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        for (int i = 0; i < beginTimes.length && i < durations.length; i++) {
            if (beginTimes[i] <= time && time < beginTimes[i] + durations[i]) {
                return beginTimes[i];
            }
            if (beginTimes[i] <= time && i < beginTimes.length - 1 && beginTimes[i + 1] > time) {
                return beginTimes[i];
            }
        }
        return 0;
    }

    /** The lyric without its leading rows that are not sung (the credit rows, see removeCreditLines). */
    public static LyricData stripLeadingUnmarked(LyricData lyricData) {
        return removeCreditLines(lyricData);
    }

    // Drops the leading credit rows (up to the last one starting within 40s)
    public static LyricData removeCreditLines(LyricData lyricData) {
        long[] beginTimes = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        long[][] wordBeginTimes = lyricData.getWordBeginTimes();
        long[][] wordDurations = lyricData.getWordDurations();
        String[][] translateWords = lyricData.getTranslateWords();
        String[][] transliterationWords = lyricData.getTransliterationWords();
        String[][] words = lyricData.getWords();
        if (words == null || words.length == 0 || beginTimes == null || beginTimes.length == 0 || durations == null || durations.length == 0) {
            return lyricData;
        }
        // Scanning backwards means the highest-indexed credit row within the time limit sets the
        // cut, so every row before it goes too, credit or not. For example, if row 3 of rows 0 to
        // 5 begins at 30000 and matches, rows 4 and 5 remain.
        int markIndex = words.length - 1;
        while (true) {
            if (markIndex < 0) {
                markIndex = -1;
                break;
            }
            String[] rowWords = words[markIndex];
            if (isWithinCreditTime(markIndex, lyricData) && isCreditLine(rowWords)) {
                break;
            }
            markIndex--;
        }
        LogUtils.debug("lyricDataUtil", "markIndex:" + markIndex);
        if (markIndex == -1) {
            return lyricData;
        }
        // The cut is placed after the credit row so that the row itself is removed.
        markIndex++;
        try {
            // Math.min clamps the start, so an array shorter than the cut becomes empty instead of
            // throwing.
            long[] newBeginTimes = Arrays.copyOfRange(beginTimes, Math.min(markIndex, beginTimes.length), beginTimes.length);
            long[] newDurations = Arrays.copyOfRange(durations, Math.min(markIndex, durations.length), durations.length);
            long[][] newWordBeginTimes = wordBeginTimes != null ? Arrays.copyOfRange(wordBeginTimes, Math.min(markIndex, wordBeginTimes.length), wordBeginTimes.length) : null;
            long[][] newWordDurations = wordDurations != null ? Arrays.copyOfRange(wordDurations, Math.min(markIndex, wordDurations.length), wordDurations.length) : null;
            String[][] newTranslateWords = translateWords != null ? Arrays.copyOfRange(translateWords, Math.min(markIndex, translateWords.length), translateWords.length) : null;
            String[][] newTransliterationWords = transliterationWords != null ? Arrays.copyOfRange(transliterationWords, Math.min(markIndex, transliterationWords.length), transliterationWords.length) : null;
            String[][] newWords = Arrays.copyOfRange(words, Math.min(markIndex, words.length), words.length);
            // A new object holding only these arrays and lyricInfo, not a copy of the input.
            LyricData result = new LyricData();
            result.setRowBeginTimes(newBeginTimes);
            result.setRowDurations(newDurations);
            result.setWordBeginTimes(newWordBeginTimes);
            result.setWordDurations(newWordDurations);
            result.setTranslateWords(newTranslateWords);
            result.setTransliterationWords(newTransliterationWords);
            result.setWords(newWords);
            result.setLyricInfo(lyricData.getLyricInfo());
            return result;
        } catch (Exception e) {
            return lyricData;
        }
    }

    private static boolean isWithinCreditTime(int index, LyricData lyricData) {
        long[] beginTimes = lyricData.getRowBeginTimes();
        if (index >= beginTimes.length) {
            return false;
        }
        // Only rows beginning at or before 40000 can count as credit rows; a row missing from the
        // begin times never does.
        return beginTimes[index] <= 40000;
    }

    /**
     * The row's words are joined with no separator before matching; precondition: rowWords is
     * non-null.
     */
    private static boolean isCreditLine(String[] rowWords) {
        StringBuilder sb = new StringBuilder();
        for (String word : rowWords) {
            sb.append(word);
        }
        return creditLinePattern.matcher(sb).matches();
    }

    // Pairs of (begin, end) per row; the last end is taken from its second-to-last word
    public static int[] getRowRanges(LyricData lyricData) {
        if (lyricData == null || lyricData.getRowBeginTimes() == null || lyricData.getRowBeginTimes().length == 0 || lyricData.getRowDurations() == null || lyricData.getRowDurations().length == 0 || lyricData.getWordBeginTimes() == null || lyricData.getWordBeginTimes().length == 0) {
            return null;
        }
        int min = Math.min(Math.min(lyricData.getRowBeginTimes().length, lyricData.getRowDurations().length), lyricData.getWordBeginTimes().length);
        int[] ranges = new int[(min * 2)];
        long[] beginTimes = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        long[][] wordBeginTimes = lyricData.getWordBeginTimes();
        for (int i = 0; i < min; i++) {
            ranges[i * 2] = (int) beginTimes[i];
            ranges[(i * 2) + 1] = (int) (beginTimes[i] + durations[i]);
        }
        if (wordBeginTimes != null && wordBeginTimes.length > 0) {
            long[] lastRowWordBegins = wordBeginTimes[wordBeginTimes.length - 1];
            // Applies only when the begin and duration arrays cover every word row, which makes
            // the final pair belong to the last word row. Example: a last row at 50000 with
            // offsets 0, 900 and 1800 ends at 50900. A row with fewer than two words keeps begin
            // plus duration.
            if (!(lastRowWordBegins == null || beginTimes.length < wordBeginTimes.length || durations.length < wordBeginTimes.length || lastRowWordBegins.length <= 1)) {
                ranges[ranges.length - 1] = (int) (beginTimes[wordBeginTimes.length - 1] + lastRowWordBegins[lastRowWordBegins.length - 2]);
            }
        }
        return ranges;
    }
}
