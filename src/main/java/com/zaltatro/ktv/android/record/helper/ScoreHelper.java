package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.android.record.helper2.ScoreCodec;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

/**
 * Level icon of an opus from its encrypted score text.
 */
public class ScoreHelper {

    public static float[] decryptAverageScore(String text, String[] level) {
        return ScoreCodec.decrypt(text, level);
    }

    public static int getLevelForSmallIconRest(float score, String level) {
        return SongScoreHelper.getLevelForSmallIconRest(score, level);
    }
}
