package com.zaltatro.ktv.android.match.helper;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;

/**
 * The searchable match song menu of its own page, giving the page its pull-to-refresh list.
 */
public class PullRefreshHelper extends MatchSearchSongMenuDelegate {

    public PullRefreshHelper(KtvBaseFragment fragment, View parent, Bundle savedInstanceState) {
        super(fragment, parent, savedInstanceState);
    }

    public KtvPullToRefreshListView getPullToRefreshView() {
        return getSongListView();
    }
}
