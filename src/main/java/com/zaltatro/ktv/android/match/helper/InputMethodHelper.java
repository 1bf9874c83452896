package com.zaltatro.ktv.android.match.helper;

import android.widget.TextView;

/**
 * Highlights the typed search keyword in a song row's name and singer.
 */
public class InputMethodHelper {

    public static void highlightKeyword(TextView songView, TextView singerView, String songName, String singerName, String keyword) {
        MatchNavigator.highlightKeywords(songView, singerView, songName, singerName, keyword);
    }
}
