/*
 * Static helpers that convert between lyric timing (LyricData line and word times, and lyric
 * cells) and practice Section ranges in milliseconds. The main path, buildSections, walks the
 * lines in order against the sections in order. It uses getSectionAt and findCoveringLines to snap
 * each section to whole lines and adds extra sections for lines that fall between them. The other
 * helpers are independent lookups with no shared state.
 */
package com.zaltatro.ktv.android.record.helper2;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.ktv.android.common.lyric.PracticeLyricView;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.entity.PracticeWord;

import java.util.ArrayList;
import java.util.List;

public class PracticeSectionUtil {

    /**
     * Returns the first section whose half-open range [start, end) contains the time, or 0 when
     * none does, which looks the same as a match on the first section.
     */
    public static int findSectionIndex(List<Section> sections, long timeMs) {
        int currentIndex = 0;
        for (int i = 0; i < sections.size(); ++i) {
            Section section = sections.get(i);
            if (section.getStart() <= timeMs && timeMs < section.getEnd()) {
                currentIndex = i;
                break;
            }
        }

        return currentIndex;
    }



    /**
     * 构建section对象
     *
     * @param choicedStart startCell
     * @param choicedEnd endCell
     * @param lyricView 当前歌词
     */
    public static Section buildSection(int choicedStart, int choicedEnd, KtvBaseLyricView lyricView) {
        // Start comes from the start cell and end from the end cell; they default to 0 and
        // Integer.MAX_VALUE when getCell returns null. Long times are narrowed to int.
        Section section = new Section();
        int lastCellIndex = lyricView.getCellViewCount() - 1;
        com.zaltatro.framework.lyric3.cell.LyricCell startCellView = lyricView.getCell(choicedStart);
        com.zaltatro.framework.lyric3.cell.LyricCell endCellView = lyricView.getCell(choicedEnd);

        int sectionStart = 0;
        int sectionEnd = Integer.MAX_VALUE;

        if (startCellView != null) {
            sectionStart = (int) startCellView.getStartTime();
        }

        if (endCellView != null) {
            // The last cell uses its lyric end time instead of its cell end time.
            sectionEnd = (int) ((choicedEnd < lastCellIndex) ? endCellView.getEndTime(): endCellView.getLyricEndTime());
        }
        section.setStart(sectionStart);
        section.setEnd(sectionEnd);
        return section;
    }

    /**
     * 重新根据歌词信息来构建section
     */
    public static List<Section> buildSections(List<Section> sections, PracticeLyricView lyricView) {
        // Returns a new list, except when the timing arrays are shorter than the text, in which
        // case the input list is returned as it is.
        List<Section> result = new ArrayList<>();
        LyricData lyricData = lyricView.getLyricData();
        String[][] lyricText = lyricData.getWordTexts();
        long[] lineStartTimes = lyricData.getLineStartTimes();
        long[] lineDurations = lyricData.getLineDurations();

        if (!(lineStartTimes.length >= lyricText.length &&
                lineDurations.length >= lyricText.length)) {
            return sections;
        }

        long lyricStart = lineStartTimes[0];

        //清理在歌词开始前就结束的段
        for (int i = sections.size() - 1; i >= 0; --i) {
            // Removes entries from the caller's list itself, walking backwards so that removals do
            // not shift indices still to be visited.
            if (sections.get(i).getEnd() < lyricStart) {
                sections.remove(i);
            }
        }

        // sectionIndex moves forward only when a section matches, so sections are used in order
        // and each is tested only against the line currently reached.
        int sectionIndex = 0;
        int lineIndex = 0;

        outer:
        while (lineIndex < lyricText.length) {
            long lineStartTime = lineStartTimes[lineIndex];
            Section section = getSectionAt(sectionIndex, sections, lineStartTime);

            if (section != null) {
                sectionIndex += 1;

                //找到开始时间落在该段区间内的首行与末行
                int[] coverRange = findCoveringLines(section, lineStartTimes, lineDurations, lyricText.length);
                // This happens when the line start equals the section end: getSectionAt accepts
                // that time, but findCoveringLines excludes it. The section is skipped, and
                // sectionIndex has already moved on.
                if (coverRange[0] < 0) {
                    continue;
                }

                int lineCount = coverRange[0];
                int lastLineIndex = coverRange[1];

                Section newSection = new Section();
                newSection.setStart((int) (lineStartTimes[lineCount] ));

                // The snapped section ends at the next line's start, or at the end of the final
                // line when it reaches that line.
                if (lastLineIndex >= lyricText.length - 1) {
                    newSection.setEnd((int) (lineStartTimes[lyricText.length - 1] + lineDurations[lyricText.length - 1]));
                } else {
                    newSection.setEnd((int) (lineStartTimes[lastLineIndex + 1]));
                }

                result.add(newSection);

                lineIndex = lastLineIndex + 1;
            } else {
                // Gap branch: scans forward until a line falls in the pending section, then emits
                // [gap start, that line's start] and resumes the outer loop at that line. If no
                // line does, one section runs to the end of the last line.
                int lastLineIndex = lineIndex;
                while (lineIndex < lyricText.length) {
                    long lineTime = lineStartTimes[lineIndex];

                    Section isInSection = getSectionAt(sectionIndex, sections, lineTime);
                    if (isInSection != null) {
                        Section newSection = new Section();
                        newSection.setStart((int) (lineStartTime));
                        newSection.setEnd((int) (lineTime));
                        result.add(newSection);
                        continue outer;
                    }

                    if (lineIndex == lyricText.length - 1) {
                        Section newSection = new Section();
                        newSection.setStart((int) (lineStartTime));
                        newSection.setEnd((int) (lineStartTimes[lineIndex] + lineDurations[lineIndex]));
                        result.add(newSection);
                        lastLineIndex = lineIndex + 1;
                    }

                    lineIndex++;
                }

                lineIndex = lastLineIndex;
            }

        }

        return result;
    }

    /**
     * 通过起始时间查找对应{@link PracticeWord}
     */
    public static PracticeWord findWordByStart(List<PracticeWord> practiceWordList, long targetStartTime) {
        // Matches the start time exactly; the first match wins, and null is returned when none
        // matches.
        PracticeWord targetWord = null;
        for (int i = 0; i < practiceWordList.size(); ++i) {
            PracticeWord word = practiceWordList.get(i);
            if (word.getStartTime() == targetStartTime) {
                targetWord = word;
                break;
            }
        }
        return targetWord;
    }

    private static Section getSectionAt(int index, List<Section> sections, long targetTime)
    {
        // Checks only the section at index, with both ends inclusive, unlike the half-open test in
        // findCoveringLines.
        if (index >= sections.size()) {
            return null;
        }
        Section section = sections.get(index);

        //在区间内
        if (section != null && targetTime >=section.getStart() && targetTime <= section.getEnd()) {
            return section;
        }

        return null;
    }

    private static int[] findCoveringLines(Section section, long[] lineStartTimes,
                                           long[] lineDurations, int totalLines) {
        int firstIndex = -1;
        int lastIndex = -1;

        // Collects lines whose start lies in [start, end) and stops once a line starts after end,
        // so it relies on line starts being in order. Returns {-1, -1} when no line qualifies.
        for (int i = 0; i < totalLines; ++i) {
            if (section.getStart() <= lineStartTimes[i] &&
                    lineStartTimes[i] < section.getEnd()) {
                if (firstIndex == -1) {
                    firstIndex = i;
                }
                lastIndex = i;
            }

            if (lineStartTimes[i] > section.getEnd()) {
                break;
            }
        }

        return new int[] {firstIndex, lastIndex};
    }

    public static long getLineEndTime(int lineCount, LyricData lyricData) {
        long[] lineStartTimes = lyricData.getLineStartTimes();
        long[] lineDurations = lyricData.getLineDurations();
        long[][] wordStartTimes = lyricData.getWordOffsets();
        long[][] wordDurations = lyricData.getWordDurations();

        // Returns -1 when word offsets are missing, when the line's row is null, when there are
        // fewer line starts than rows, or when the line has fewer than two words.
        if (wordStartTimes == null || wordStartTimes.length <= 0) {
            return -1;
        }

        long[] currentLineStartTimes = wordStartTimes[lineCount];
        long[] currentLineDurations = wordDurations[lineCount];

        //计算当前行跳转时间
        long jumpTime = -1;

        if (currentLineStartTimes == null || lineStartTimes.length < wordStartTimes.length) {
            return jumpTime;
        }

        int times = currentLineStartTimes.length;

        if (times <= 1) {
            return jumpTime;
        }

        //取该行倒数第二个字的结束时间
        long lineStartTime = lineStartTimes[lineCount];

        // Example: a line at 10000 whose second-to-last word is at offset 2000 and lasts 500 gives
        // 12500. A next line at 20000 is more than 5000 away, so the result is 13500. A next line
        // at 14000 gives (12500 + 14000) / 2 = 13250. On the last line, 12500 is returned
        // unchanged.
        jumpTime = lineStartTime + currentLineStartTimes[times - 2] + currentLineDurations[times - 2];
        if (lineCount < lineStartTimes.length - 1) {
            int nextLine = lineCount + 1;

            //若相隔很远则往后走1s
            if ((lineStartTimes[nextLine] - jumpTime) > 5000) {
                jumpTime = jumpTime + 1000;
            } else {
               jumpTime = (jumpTime + lineStartTimes[nextLine]) / 2;
            }



        }
        return jumpTime;
    }

}
