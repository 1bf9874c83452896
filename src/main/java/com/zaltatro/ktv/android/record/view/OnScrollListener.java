package com.zaltatro.ktv.android.record.view;

import android.widget.AbsListView;

/**
 * Scroll listener of the lyric choosing lists (the list view's own listener).
 */
public interface OnScrollListener extends AbsListView.OnScrollListener {
}
