package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * The PK song pages of the match header; the pages behave as on the match detail screen.
 */
public class MatchSongMenuHelper extends MatchDetailPKSongDelegate {

    public MatchSongMenuHelper(Activity activity, KtvBaseFragment fragment, View view) {
        super(activity, fragment, view);
    }
}
