package com.zaltatro.ktv.android.dynamic;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

public abstract class KtvSwipeBaseFragment extends KtvBaseFragment
        implements com.zaltatro.ktv.android.common.widget.ScrollableHelper.ScrollableContainer {

    /**
     * Starts true. Subclasses skip loading while the fragment is hidden.
     */
    protected boolean hidden = true;

    public void onVisibilityChanged(boolean isVisible) {
    }

    /** Called when the container switches to this page. */
    public void onFragmentSelected() {
        onFragmentSelected(!shownBefore);
    }

    /** The container switched to this page; true the first time. */
    public void onFragmentSelected(boolean firstSelect) {
    }

    /** The handler the tab's results are delivered through (the screen's main-thread handler). */
    public android.os.Handler getMessageHandler() {
        return getUiHandler();
    }
    public void scrollToTop() {
    }

    protected String pageTitle;

    /** The host activity, as the context the tab's views and requests use. */
    protected android.content.Context hostContext;

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        hostContext = getActivity();
    }

    public android.os.Handler getMainHandler() {
        return getUiHandler();
    }

    /** The container reports the tab as shown (reselect: the user chose it again). */
    public void reportExposure(boolean reselect) {
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void onSkinChanged() {
    }

    /** The container's pager came to rest on this tab. */
    public void onTabIdle() {
    }

    /** The tab was shown (true) or hidden (false) in its container. */
    public void onTabVisibilityChanged(boolean visible) {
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
        invisible = hidden;
        pageHidden = hidden;
        tabHidden = hidden;
        inactive = hidden;
        fragmentHidden = hidden;
        deferLoad = hidden;
        visible = selected;
        onTabSelected(selected);
        if (wasHidden != hidden) {
            onVisibilityChanged(selected);
            onUserVisibleChanged(selected);
            setVisibleToUser(selected);
            if (!selected) {
                onPageUnselected();
            }
            onVisibleChanged(selected);
            onPageSelected(selected);
            setLoading(selected);
            onTabVisibilityChanged(selected);
            onFragmentVisible(selected);
            if (selected) {
                onFragmentVisible();
                if (shownBefore) {
                    // shown again: the tab's first load is its own (it loads as its view is made)
                    onPageShow();
                }
                onFragmentShown();
                boolean first = !shownBefore;
                shownBefore = true;
                onUserVisible(first);
            } else {
                onUserHidden(true);
                onTabHidden();
            }
            onSelectChanged(selected);
        }
    }

    /** The tab's shown state under the names the tabs read (all follow {@link #hidden}). */
    protected boolean invisible = true;
    protected boolean pageHidden = true;
    protected boolean tabHidden = true;
    protected boolean inactive = true;
    /** While true, the tab waits with its first load until it is selected. */
    protected boolean deferLoad = true;
    protected boolean visible;
    /** Set by tabs that must not reload when they resume. */
    protected boolean resumeRefreshDisabled;
    /** Set by a tab while its first load is still being set up. */
    protected boolean isInit;

    /** The container asks the tab to load its list again. */
    public void reloadList() {
    }

    /** The container asks the tab to refresh its content (isRefresh: from the first page). */
    public void onRefreshRequest(boolean isRefresh) {
    }

    /** The container asks the tab to refresh (a pull on the list or a repeated tab tap). */
    public void onRefreshRequested() {
    }

    /** The tab was selected (true) or another tab was (false). */
    public void onSelectChanged(boolean isSelect) {
    }

    /** The tab was hidden in its container (another tab was selected). */
    public void onTabHidden() {
    }

    /** The container's page holding this tab was shown or hidden. */
    public void onPageVisibleChanged(boolean isVisibleToUser) {
    }

    /** Set once the tab has been shown to the user. */
    protected boolean shownBefore;

    /** The tab became visible to the user; true on its first showing. */
    public void onUserVisible(boolean isFirstVisible) {
    }

    /** The tab was hidden from the user. */
    public void onUserHidden(boolean userHidden) {
    }

    /** True while the tab is not shown to the user (tabs set it as their visibility changes). */
    protected boolean isHidden;

    /** The tab's hidden state as the fragment manager last reported it (onHiddenChanged). */
    protected boolean mHidden;
    /** While true, the tab's list ignores taps on its items. */
    protected boolean mIsClickBlocked;

    /** Swiping between tabs; tabs turn it off while they handle touches themselves. */
    protected boolean swipeEnabled = true;

    public void setDisableTransTouchEvent(boolean disableTransTouchEvent) {
        swipeEnabled = !disableTransTouchEvent;
    }

    /** The tab was shown (true) or hidden (false) in its container. */
    public void onVisibleChanged(boolean isVisible) {
    }

    /** The container view's visibility changed (a View visibility constant). */
    public void onVisibilityChanged(int visibility) {
    }

    /** The tab is shown or hidden inside a screen that is itself visible. */
    public void setVisibleOnFragment(boolean isVisibleOnFragment) {
    }

    /** The tab's scrolling list, for tabs that have one. */
    public android.widget.AbsListView getScrollableListView() {
        return null;
    }

    /** The page holding this tab was shown or hidden as a whole. */
    public void onFragmentVisibilityChanged(boolean visible) {
    }

    /** The tab is shown again (its container selected it). */
    public void onFragmentShown() {
    }

    /** The view that scrolls inside the container's scrollable header layout (none by default). */
    public android.view.View getScrollableView() {
        return null;
    }

    /** Reloads the tab's content. */
    public void refresh() {
    }

    /**
     * The page the user sees now: the container's current tab when this tab sits in a swipe
     * container, else the screen on top of the host.
     */
    public android.support.v4.app.Fragment getCurrentFragment() {
        android.support.v4.app.Fragment host = hostFragment != null ? hostFragment : getParentFragment();
        if (host instanceof com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer) {
            return ((com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer) host).getCurrentFragment();
        }
        return com.zaltatro.common.base.FragmentLauncher.getCurrentFragment();
    }

    /** The container's pager selected this tab. */
    public void onPageSelected() {
    }

    /** The container asks the tab to load (true) or to stay idle (false). */
    public void setLoading(boolean loading) {
    }

    /** The tab was selected (true) or left (false) in its container; called on every selection. */
    public void onTabSelected(boolean selected) {
    }

    /** The container's pager selected this tab (true) or moved away from it (false). */
    public void onPageSelected(boolean selected) {
    }

    /** Another tab was selected in place of this one. */
    public void onPageUnselected() {
    }

    /** Told with {@link #onUserVisibleChanged}: the tab is visible to the user or not. */
    public void setVisibleToUser(boolean visible) {
    }

    /** The container allows (or not) pulling the tab's list down to refresh. */
    public void setCanPullDownRefresh(boolean canPullDownRefresh) {
    }

    /** Shows the tab's empty view again if its list is empty. */
    public void refreshEmptyView() {
    }

    /** The tab was shown to the user (true) or hidden from them (false). */
    public void onUserVisibleChanged(boolean visible) {
    }

    /** The tab became the visible one. */
    @Override
    protected void onFragmentVisible() {
    }

    /** The tab's shown state changed: true when it became visible, false when it was hidden. */
    public void onFragmentVisible(boolean visible) {
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onFragmentReady();
        if (selectOnReady) {
            selectOnReady = false;
            setTabSelected(true);
        }
    }

    /** The tab's views and its activity are both ready. */
    protected void onFragmentReady() {
    }

    /** The tab was chosen in its container (refreshOnly: it was already the shown one). */
    public void onSelectedChanged(boolean refreshOnly) {
    }

    /** True while the container's pager is being dragged or settling; taps are ignored meanwhile. */
    protected boolean isSliding;

    public void setSliding(boolean sliding) {
        this.isSliding = sliding;
    }

    /** The screen is no longer visible (title screens are told from their onStop). */
    public void onFragmentStopped() {
    }

    /** Follows {@link #hidden}; tabs skip loading while it is set. */
    protected boolean fragmentHidden = true;

    /** The player bar's playing list was opened (true) or closed (false) over the tab. */
    public void onPlayingListStateChanged(boolean isPlayingList) {
    }

    /** The container's pull-to-refresh started (true) or ended (false). */
    public void onRefreshStateChanged(boolean refreshing) {
    }

    /** The tab's page is shown again (not on its first show, whose load the tab makes as its view is made); tabs load their data again here. */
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

    /** Set while the tab was shown before its views were made; it is selected once they are. */
    private boolean selectOnReady;

    /** The swipe delegate and its pager show or hide the tab through the fragment's visible hint. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        selectOnReady = isVisibleToUser && getView() == null;
        if (getView() != null) {
            setTabSelected(isVisibleToUser);
        }
    }

    /** The container was shown or hidden: the tab is visible when both it and its container are. */
    public void onParentVisibleChanged(boolean visible) {
        onVisibilityChanged(visible && !hidden);
    }

    /** Opened on its own, not as a tab of a screen, the page puts its title bar into its view, as a title page does. */
    @Override
    public void initDelegates() {
        if (getParentFragment() == null && hostFragment == null) {
            enableTitleDelegate();
        }
        super.initDelegates();
    }

    /** The screen holding the tab shows the title on its title bar. */
    public void setTitle(String title) {
        setPageTitle(title);
        android.support.v4.app.Fragment host = hostFragment != null ? hostFragment : getParentFragment();
        if (host instanceof KtvBaseFragment) {
            ((KtvBaseFragment) host).getTitleDelegate().setTitle(title);
        }
    }
}
