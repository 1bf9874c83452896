/*
 * Shows the play-error toast for the given error code through MatchUtils.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;

/**
 * 双人播放器播放出错时的提示
 */
public class PlayErrorHandler {

    public static void handle(Activity activity, int error) {
        MatchUtils.showPlayErrorToast(activity, error);
    }
}
