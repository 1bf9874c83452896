package com.zaltatro.ktv.android.record.helper;

/**
 * Where a chorus opus was started from in the search pages.
 */
public class PlaySource {

    public static final int SEARCH = 1;
    public static final int SEARCH_CHORUS = 2;
}
