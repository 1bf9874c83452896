package com.zaltatro.ktv.android.match.helper;

/**
 * Stars won in matches: every three stars make a level, and the stars of the current level
 * (1 to 3) are shown as gold stars.
 */
public class StarNumHelper {

    public static String getStarText(int starNum) {
        return String.valueOf(Math.max(starNum, 0));
    }

    /**
     * The stars on the current level: 0 for no stars, otherwise 1 to 3 (7 stars give 1, 6 give 3).
     */
    public static int getStarLevel(int starNum) {
        return PageUtils.getLastPageCount(starNum);
    }
}
