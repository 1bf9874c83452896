package com.zaltatro.ktv.android.discover.adapter;

import android.content.Context;

/**
 * The recommended works grid of the discover page; rows as {@link RecommendOpusAdapter} draws them.
 */
public class RecOpusAdapter extends RecommendOpusAdapter {

    public RecOpusAdapter(Context context) {
        super(context);
    }
}
