package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.android.record.helper2.ScoreCodec;

/**
 * Level icon of an opus from its encrypted score text, on whole points.
 */
public class ScoreIconHelper {

    public static int[] decryptAverageScore(String text, String[] level) {
        float[] values = ScoreCodec.decrypt(text, level);
        return new int[]{Math.round(values[0]), Math.round(values[1])};
    }

    public static int getLevelIcon(int score, String level) {
        return ScoreCodec.getScoreIconRes(score, level);
    }
}
