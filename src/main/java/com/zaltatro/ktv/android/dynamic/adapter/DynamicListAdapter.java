package com.zaltatro.ktv.android.dynamic.adapter;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.song.helper.SongListHelper;

/**
 * The dynamic rows of one list of a screen (listType: 8 a topic's dynamics, 9 its opus list),
 * with the song helper that holds the list's opus for playing them one after another.
 */
public class DynamicListAdapter extends DynamicAdapter {

    private final int listType;
    private SongListHelper songHelper;

    public DynamicListAdapter(KtvBaseFragment fragment, int listType, KtvPullToRefreshListView listView) {
        super(fragment, listView);
        this.listType = listType;
    }

    public int getListType() {
        return listType;
    }

    public void setSongHelper(SongListHelper songHelper) {
        this.songHelper = songHelper;
    }
}
