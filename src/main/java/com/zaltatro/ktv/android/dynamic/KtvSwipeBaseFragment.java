package com.zaltatro.ktv.android.dynamic;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

public abstract class KtvSwipeBaseFragment extends KtvBaseFragment {

    /**
     * Starts true. Subclasses skip loading while the fragment is hidden.
     */
    protected boolean hidden = true;

    public void onVisibilityChanged(boolean isVisible) {
    }

    /** Called when the container switches to this page. */
    public void onFragmentSelected() {
    }
    public void scrollToTop() {
    }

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

    /** The screen holding this tab, when it is not the parent fragment itself. */
    protected KtvBaseFragment hostFragment;

    public void setHostFragment(KtvBaseFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    /** The tab was selected in its container: it is shown and told so. */
    public void activate() {
        setTabSelected(true);
    }

    public void setTabSelected(boolean selected) {
        boolean wasHidden = hidden;
        hidden = !selected;
        if (wasHidden != hidden) {
            onVisibilityChanged(selected);
            if (selected) {
                onFragmentVisible();
                onPageShow();
            }
        }
    }

    /** The tab became the visible one. */
    public void onFragmentVisible() {
    }

    /** The container's pull-to-refresh started (true) or ended (false). */
    public void onRefreshStateChanged(boolean refreshing) {
    }

    /** The tab's page is shown; tabs load their data here. */
    public void onPageShow() {
    }

    /** The container's listening screen (registered with the container) is handed to each tab. */
    public void onFragmentAttached(KtvBaseFragment fragment) {
    }

    public void updateSkin() {
        onSkinChanged();
    }

    /** The tab was activated in its container (same as {@link #activate()}). */
    public void onTabActivated() {
        activate();
    }

    public void setPageSelected(boolean selected) {
        setTabSelected(selected);
    }

    public void setUserVisible(boolean visible) {
        setTabSelected(visible);
    }

    /** The container was shown or hidden: the tab is visible when both it and its container are. */
    public void onParentVisibleChanged(boolean visible) {
        onVisibilityChanged(visible && !hidden);
    }

    public void setTitle(String title) {
        setPageTitle(title);
    }
}
