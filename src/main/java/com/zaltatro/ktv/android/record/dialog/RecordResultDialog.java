package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.view.View;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.record.entity.PracticeScoreRound;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;

import java.util.List;

/**
 * The result of one practised section: the take and the song played back over the section's
 * lyrics, as the practice page fills it in.
 */
public class RecordResultDialog extends PracticeResultDialog {

    public RecordResultDialog(Activity activity) {
        super(activity);
    }

    /**
     * @param songPath     the song the take was sung over
     * @param recordPath   the take; it begins preRoll ms before the section
     * @param sectionStart the section start in song time
     * @param sectionEnd   the section end in song time
     * @param lyricOffset  lyric time minus song time
     * @param preRoll      how long the take runs before the section starts
     */
    public void setRecordInfo(String songPath, String recordPath, long sectionStart, long sectionEnd,
                              long lyricOffset, long preRoll) {
        // The dialog counts in take time: the section starts at preRoll in the take and at
        // sectionStart in the song.
        long start = preRoll;
        long end = preRoll + sectionEnd - sectionStart;
        setPlaySource(recordPath, songPath, start, end, sectionStart + lyricOffset - preRoll, sectionStart);
    }

    /** Without pitch data the hint says the song has no singing analysis. */
    public void setHasPitch(boolean hasPitch) {
        setResultText(hasPitch);
    }

    /** The wave of the original is shown only for a song that has one. */
    public void setHasOriginal(boolean hasOriginal) {
        setTipVisible(hasOriginal);
    }

    public void setLyric(LyricData lyricData, List<PracticeScoreRound> rounds) {
        bindLyric(lyricData, rounds);
    }

    /** The last section has no next one, so "next" is disabled. */
    public void setLastSection(boolean isLast) {
        setNextEnabled(isLast);
    }

    /** Stops what the player plays and takes its callbacks back for this dialog. */
    public void resetPlayer() {
        EventRecordServiceOne.getInstance().reset();
        bindServiceCallbacks();
    }

    public void startPlay() {
        replay();
    }

    public View getRootView() {
        return getContentRoot();
    }
}
