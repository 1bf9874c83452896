package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * Where a song to sing was picked (source codes of the sing entrances), and the way to its
 * accompany prepare page.
 */
public class RecordRouter {

    public static final int FROM_HOME_RECOMMEND = 1;
    public static final int FROM_HOME_RISE = 2;
    public static final int FROM_HOME_HOT = 3;
    public static final int FROM_SEARCH = 4;
    public static final int FROM_SEARCH_RESULT = 5;

    /**
     * Opens the accompany prepare page for the song, remembering the source as the page it came
     * from.
     */
    public static void openPrepareAtPage(SongInfo songInfo, int source) {
        if (songInfo == null) {
            return;
        }
        AccompanyNavigator.openAccompanyPrepare(songInfo, source);
    }
}
