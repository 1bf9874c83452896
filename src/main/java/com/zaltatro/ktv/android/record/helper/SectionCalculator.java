package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric3.cell.LyricCell;
import com.zaltatro.ktv.android.common.lyric.PracticeLyricView;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.entity.PracticeScoreRound;

import java.util.ArrayList;
import java.util.List;

/**
 * Section arithmetic of the practice page: which section or score round holds a time, and the
 * sections built from lyric cells.
 */
public class SectionCalculator {

    /**
     * The sections to show: the given ones, or one section over all cells when there are none.
     */
    public static List<Section> adjustSections(List<Section> sections, PracticeLyricView lyricView) {
        List<Section> result = new ArrayList<Section>();
        if (sections != null) {
            for (Section section : sections) {
                if (section != null && section.getEnd() > section.getStart()) {
                    result.add(section);
                }
            }
        }
        if (result.isEmpty() && lyricView != null && lyricView.getCellViewCount() > 0) {
            Section whole = createSection(0, lyricView.getCellViewCount() - 1, lyricView);
            if (whole != null) {
                result.add(whole);
            }
        }
        return result;
    }

    /**
     * Index of the section that holds the time; a time between sections belongs to the section
     * before it, a time before the first one to the first. 0 for no sections.
     */
    public static int findSectionIndex(List<Section> sections, long time) {
        if (sections == null || sections.isEmpty()) {
            return 0;
        }
        int index = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (time >= section.getStart() && time < section.getEnd()) {
                return i;
            }
            if (section.getStart() <= time) {
                index = i;
            }
        }
        return index;
    }

    /**
     * The section from the start of one lyric cell to the end of another.
     */
    public static Section createSection(int startIndex, int endIndex, PracticeLyricView lyricView) {
        if (lyricView == null || startIndex < 0 || endIndex < startIndex) {
            return null;
        }
        LyricCell start = lyricView.getCell(startIndex);
        LyricCell end = lyricView.getCell(endIndex);
        if (start == null || end == null) {
            return null;
        }
        return new Section(start.getStartTime(), end.getEndTime(), new ArrayList<String>());
    }

    /**
     * The score round that holds the position, or null.
     */
    public static PracticeScoreRound findSection(List<PracticeScoreRound> rounds, long position) {
        if (rounds == null) {
            return null;
        }
        for (PracticeScoreRound round : rounds) {
            if (round != null && position >= round.getStartTime() && position < round.getEndTime()) {
                return round;
            }
        }
        return null;
    }

    /**
     * End time of the lyric row, the last row for an index past the end; 0 without lyric.
     */
    public static long getLimitEndTime(int rowIndex, LyricData lyricData) {
        if (lyricData == null || lyricData.getRowBeginTimes() == null || lyricData.getRowBeginTimes().length == 0) {
            return 0;
        }
        long[] starts = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        int row = Math.max(0, Math.min(rowIndex, starts.length - 1));
        return starts[row] + (row < durations.length ? durations[row] : 0);
    }
}
