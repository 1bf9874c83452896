package com.zaltatro.ktv.android.dynamic;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

public abstract class KtvSwipeBaseFragment extends KtvBaseFragment {

    /**
     * Starts true. Subclasses skip loading while the fragment is hidden.
     */
    protected boolean hidden = true;

    public abstract void onVisibilityChanged(boolean isVisible);
    public abstract void scrollToTop();

    protected String pageTitle;

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void onSkinChanged() {
    }

    public void attachFragment(KtvBaseFragment fragment) {

    }
}
