package com.zaltatro.ktv.android.audition.delegate;

import android.view.View;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;

/**
 * The empty state of an audition tab page: shows and hides the page's empty view, with a message
 * that depends on the audition's match type when the page sits under the main page's tabs.
 */
public class EmptyDelegate extends BaseDelegate {

    protected final View rootView;
    protected KtvEmptyView emptyView;
    private int matchType;

    public EmptyDelegate(KtvBaseFragment fragment, View rootView) {
        super(fragment);
        this.rootView = rootView;
        if (rootView != null) {
            emptyView = (KtvEmptyView) rootView.findViewById(R.id.ad);
        }
    }

    public void showEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showEmpty();
        }
    }

    /**
     * matchType 0 is the plain audition; other types are the school and group matches, whose
     * pages ask the user to join with a work.
     */
    public void showEmptyWithTab(int matchType) {
        this.matchType = matchType;
        if (emptyView == null) {
            return;
        }
        emptyView.setEmptyMessage(matchType == 0 ? "还没有参赛作品，快去参加海选吧" : "还没有参赛作品，快去报名比赛吧");
        showEmpty();
    }

    public int getMatchType() {
        return matchType;
    }

    public void hideEmpty() {
        if (emptyView != null) {
            emptyView.hideAllView();
        }
    }
}
