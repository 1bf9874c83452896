package com.zaltatro.ktv.android.pk;

/**
 * Small PK rules shared by the PK views.
 */
public class PkUtils {

    /**
     * The max flag of a rank is 1 at the top rank: only one star is drawn there, with the rank
     * number beside it.
     */
    public static boolean isMaxFlag(int maxFlag) {
        return maxFlag == 1;
    }
}
