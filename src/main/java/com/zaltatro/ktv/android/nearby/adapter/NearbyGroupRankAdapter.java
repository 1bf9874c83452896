package com.zaltatro.ktv.android.nearby.adapter;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.nearby.adapter.TangSignRankAdapter;

/**
 * Rows of the nearby groups' sign-in ranking: rank, player and cycle count of each entry (see
 * {@link TangSignRankAdapter}).
 */
public class NearbyGroupRankAdapter extends TangSignRankAdapter {

    public NearbyGroupRankAdapter(KtvBaseFragment fragment) {
        super(fragment);
    }

    /** Drops every row (a new place's ranking follows). */
    public void clear() {
        super.clear();
    }
}
