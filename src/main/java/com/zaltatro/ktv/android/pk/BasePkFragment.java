package com.zaltatro.ktv.android.pk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * One stage of the PK flow (matching, match found, finger guessing, singing, the rival singing,
 * the result). It is not a fragment of its own: it works on the host's main view, and the host
 * {@link ChildPkMainFragment} switches between the stages, hands each the recorder and player
 * callbacks while it is current, and the stages switch on to the next one themselves.
 */
public abstract class BasePkFragment {

    /**
     * The host, under the names the stages use.
     */
    protected ChildPkMainFragment pkMainFragment;
    protected ChildPkMainFragment pkHost;
    protected ChildPkMainFragment host;
    protected View rootView;

    private boolean viewsReady;
    private boolean bound;
    private Class<? extends BasePkFragment> previousState;

    /**
     * Called once, when the host creates the stage.
     */
    public void attach(ChildPkMainFragment hostFragment, View mainView) {
        this.pkMainFragment = hostFragment;
        this.pkHost = hostFragment;
        this.host = hostFragment;
        this.rootView = mainView;
    }

    /**
     * Called by the host when this stage becomes the current one; the views are looked up the
     * first time.
     */
    void enter(Class<? extends BasePkFragment> previous, Object args) {
        previousState = previous;
        if (!viewsReady) {
            viewsReady = true;
            initViews();
        }
        bound = true;
        bindData(args);
    }

    /**
     * Called by the host when another stage takes over.
     */
    void leave() {
        if (bound) {
            bound = false;
            onDetach();
        }
    }

    public boolean isBound() {
        return bound;
    }

    protected void initViews() {
    }

    protected void bindData(Object params) {
    }

    protected void onDetach() {
    }

    // ---- switching ----

    public void switchTo(Class<? extends BasePkFragment> cls) {
        switchTo(cls, null);
    }

    public void switchTo(Class<? extends BasePkFragment> cls, Object args) {
        if (pkMainFragment != null) {
            pkMainFragment.switchStage(cls, args);
        }
    }

    public void switchState(Class<? extends BasePkFragment> cls) {
        switchTo(cls, null);
    }

    public void switchStateWithArgs(Class<? extends BasePkFragment> cls, Object args) {
        switchTo(cls, args);
    }

    public void startFragment(Class<? extends BasePkFragment> cls) {
        switchTo(cls, null);
    }

    public void startFragment(Class<? extends BasePkFragment> cls, Bundle args) {
        switchTo(cls, args);
    }

    /**
     * The stage that was current before this one, or null for the first.
     */
    public Class<? extends BasePkFragment> getPreviousState() {
        return previousState;
    }

    /**
     * The page the turn came from: the stage that was current before this one (as getPreviousState).
     */
    public Class<? extends BasePkFragment> currentPage() {
        return previousState;
    }

    // ---- host life cycle ----

    public void onHostResume() {
        onResume();
    }

    public void onHostPause() {
        onPause();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    // ---- recorder and player, handed on by the host while this stage is current ----

    /**
     * The user's own singing starts.
     */
    public void onStartRecord() {
        onShow();
    }

    /**
     * The user's own singing ended.
     */
    public void onRecordEnd() {
        onHide();
    }

    /**
     * The rival's singing starts playing.
     */
    public void onPlayOther() {
        onShow();
    }

    /**
     * The rival's singing finished playing.
     */
    public void onPlayOtherEnd() {
        switchPage();
    }

    /**
     * More of the host's PK data (rank, PK info, rival, song) has arrived.
     */
    public void onDataChanged() {
    }

    /**
     * The score was submitted and its result can be loaded.
     */
    public void onSubmitResult() {
        onResultReady();
    }

    protected void onResultReady() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * The turn passes on to the other singer.
     */
    public void switchPage() {
    }

    // ---- host access ----

    public Activity getHostActivity() {
        return pkMainFragment != null ? pkMainFragment.getActivity() : null;
    }

    public Context getHostContext() {
        return pkMainFragment != null ? pkMainFragment.getContext() : null;
    }

    public boolean isAlive() {
        return pkMainFragment != null && pkMainFragment.isAlive();
    }
}
