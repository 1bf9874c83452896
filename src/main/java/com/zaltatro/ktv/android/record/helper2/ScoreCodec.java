package com.zaltatro.ktv.android.record.helper2;

import com.zaltatro.common.player.kugouplayer.Lencryption;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

import java.io.UnsupportedEncodingException;

/**
 * Reads the encrypted score text of an opus ("average_similarity_level", encrypted by the
 * player's codec) and picks the level icon for it.
 */
public class ScoreCodec {

    /**
     * The plain text, or null when it cannot be decrypted.
     */
    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = text.getBytes("UTF-8");
            byte[] plain = Lencryption.decode(bytes, bytes.length);
            if (plain != null && plain.length != 0) {
                return new String(plain, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Average score and similarity ({0, 0} when undecryptable); the level name goes to
     * {@code level[0]} when the text has one.
     */
    public static float[] decrypt(String text, String[] level) {
        return SongScoreHelper.decryptAverageScore(text, level);
    }

    public static float[] parseScore(String text, String[] level) {
        return decrypt(text, level);
    }

    public static double[] splitScore(String text, String[] level) {
        float[] values = decrypt(text, level);
        return new double[]{values[0], values[1]};
    }

    /**
     * The small level icon for the score, or for the level name when there is one.
     */
    public static int getScoreIcon(double score, String level) {
        return SongScoreHelper.getLevelForSmallIconRest((float) score, level);
    }

    public static int getScoreIconRes(float score, String level) {
        return SongScoreHelper.getLevelForSmallIconRest(score, level);
    }
}
