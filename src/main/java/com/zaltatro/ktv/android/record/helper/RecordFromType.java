package com.zaltatro.ktv.android.record.helper;

/**
 * Where a chorus recording was started from in the search pages.
 */
public class RecordFromType {

    public static final int SEARCH = 1;
    /** The search opened to pick a song (select mode). */
    public static final int SEARCH_SELECT = 2;
}
