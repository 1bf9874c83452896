/*
 * Finds a loading panel inside a given root view and shows or hides it together with its progress
 * bar, optionally setting a count label from a string resource. When the panel or the bar is
 * absent, every call does nothing.
 */
package com.zaltatro.ktv.android.match.helper;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.ktv.R;

public class LoadingHolder {
    private View loadingContainer;
    private ProgressBar progressBar;
    private TextView countText;
    private TextView tipView;

    private LoadingHolder() {
    }

    public LoadingHolder(View parentView, TextView tipView) {
        this();
        this.tipView = tipView;
        bindViews(parentView);
    }

    /**
     * If the container id is not found, the bar and count text stay null, and showProgress and
     * hideProgress become no-ops.
     */
    private void bindViews(View rootView) {
        loadingContainer = rootView.findViewById(R.id.a75);
        if (loadingContainer != null) {
            progressBar = (ProgressBar)loadingContainer.findViewById(R.id.a76);
            countText = (TextView)loadingContainer.findViewById(R.id.a77);
        }
    }

    public void showProgress(int resId) {
        if (loadingContainer != null && progressBar != null) {
            loadingContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // A resId of 0 or below leaves the label's previous text in place.
            if (resId > 0) {
                countText.setText(resId);
            }
        }
    }

    public void hideProgress() {
        if (loadingContainer != null && progressBar != null) {
            loadingContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /** The player's state settled (playing, finished or failed): the loading count goes away. */
    public void update() {
        hideProgress();
    }
}
