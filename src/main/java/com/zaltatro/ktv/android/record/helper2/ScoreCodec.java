package com.zaltatro.ktv.android.record.helper2;

import com.zaltatro.common.player.kugouplayer.Lencryption;
import com.zaltatro.common.utils.StringUtils;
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
        String json = decrypt(text);
        float[] result = new float[]{0, 0};
        if (json != null) {
            String[] key = json.split("_");
            result[0] = StringUtils.parseFloat(key[0], -1f);
            if (key.length > 1) {
                result[1] = StringUtils.parseFloat(key[1], -1f);
            }
            if (level != null && level.length > 0 && key.length > 2) {
                level[0] = key[2];
            }
        }
        return result;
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
