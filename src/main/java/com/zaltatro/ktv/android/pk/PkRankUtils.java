/*
 * Looks up a rank's defence or normal value through PkRankConfig.fromId, and treats rank ids above
 * 700 as high.
 */
package com.zaltatro.ktv.android.pk;

import com.zaltatro.android.child.pk.PkRankConfig;

public class PkRankUtils {

    public static int getRankValue(int rankId, boolean defence) {
        PkRankConfig rank = PkRankConfig.fromId(rankId);
        return defence ? rank.defenceValue : rank.normalValue;
    }

    public static boolean isHighRank(int rankId) {
        return rankId > 700;
    }
}
