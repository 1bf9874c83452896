package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.android.record.helper2.ScoreCodec;

/**
 * Level icon of an opus from its encrypted score text, for lists that work on whole points.
 */
public class ScoreImageHelper {

    /**
     * Average score and similarity rounded to whole points; the level name goes to
     * {@code level[0]}.
     */
    public static Integer[] parseScore(String text, String[] level) {
        float[] values = ScoreCodec.decrypt(text, level);
        return new Integer[]{Math.round(values[0]), Math.round(values[1])};
    }

    public static int getScoreImage(Integer score, String level) {
        return ScoreCodec.getScoreIconRes(score == null ? 0 : score, level);
    }
}
