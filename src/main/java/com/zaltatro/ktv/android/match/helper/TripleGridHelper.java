/*
 * Splits a star count into groups of three: 7 stars gives 3 groups with 1 in the last, 6 gives 2
 * and 3, and 0 or less gives 1 and 0.
 */
package com.zaltatro.ktv.android.match.helper;

public class TripleGridHelper {
    public static int getPageCount(int starNum) {
        return starNum <= 0 ? 1 : starNum % 3 == 0 ? starNum / 3 : (starNum / 3) + 1;
    }

    public static int getIndexInPage(int starNum) {
        return starNum <= 0 ? 0 : starNum - ((getPageCount(starNum) - 1) * 3);
    }
}
