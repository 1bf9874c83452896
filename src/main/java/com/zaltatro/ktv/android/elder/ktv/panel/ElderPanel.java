/*
 * Base class for elder KTV panels. The constructor stores the fragment and then calls createView
 * with the parent view, so each subclass builds its views before its own constructor body runs.
 */
package com.zaltatro.ktv.android.elder.ktv.panel;

import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;

public abstract class ElderPanel {

    protected DelegateFragment fragment;

    public ElderPanel(DelegateFragment delegateFragment, View view) {
        this.fragment = delegateFragment;
        createView(view);
    }

    protected abstract void createView(View view);

    public void release() {
        // Override if needed
    }

    public abstract View getView();

    public abstract void loadUser(long userId);
}
