package com.zaltatro.ktv.android.record.helper;

/**
 * Entrance codes a song list passes on when the user sings from it (statistics of the record
 * page).
 */
public class RecordEntrance {

    public static final int MAIN_RECOMMEND = 1;
    public static final int SONG_RECOMMEND = 2;
    public static final int SONG_RISE_UP = 3;
}
