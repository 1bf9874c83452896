/*
 * Adds pull-down refresh on top of a KtvScrollableLayout, whose own dragging and header scrolling
 * stay unchanged.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

/**
 * A {@link KtvScrollableLayout} that refreshes when pulled down from its top.
 */
public class KtvPullToRefreshScrollableLayout extends PullToRefreshBase<KtvScrollableLayout> {

    public KtvPullToRefreshScrollableLayout(Context context) {
        super(context);
    }

    public KtvPullToRefreshScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected KtvScrollableLayout createRefreshableView(Context context, AttributeSet attrs) {
        return new KtvScrollableLayout(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // At or above the top means the header is fully shown; KtvScrollableLayout's scrollTo
        // keeps its scroll between 0 and maxY.
        return getRefreshableView().getScrollY() <= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Never ready, so no pull from the end.
        return false;
    }
}
