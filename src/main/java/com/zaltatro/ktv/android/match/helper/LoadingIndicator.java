/*
 * Shows and hides a loading block found under a root view. The constructor looks up the loading
 * layout and, inside it, a progress bar and a text view. The show and hide methods then switch the
 * layout and bar visibility together, and both do nothing when the layout or the bar was not
 * found.
 */
package com.zaltatro.ktv.android.match.helper;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;

public class LoadingIndicator {
    private TextView hintView;
    private View container;
    private ProgressBar progressBar;
    private TextView textView;

    private LoadingIndicator() {
    }

    public LoadingIndicator(View rootView, TextView hintView) {
        this();
        this.hintView = hintView;
        this.bindViews(rootView);
    }

    private void bindViews(View rootView) {
        this.container = rootView.findViewById(ResourceIds.ViewIds.loading_layout);
        if (this.container != null) {
            this.progressBar = (ProgressBar) this.container.findViewById(ResourceIds.ViewIds.loading_progress);
            this.textView = (TextView) this.container.findViewById(ResourceIds.ViewIds.loading_text);
        }

    }

    public void showProgress(int textResId) {
        if (this.container != null && this.progressBar != null) {
            this.container.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
            // A resource id of 0 or less keeps the current text.
            if (textResId > 0) {
                this.textView.setText(textResId);
            }

        }
    }

    public void hideProgress() {
        if (this.container != null && this.progressBar != null) {
            this.container.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
        }

    }
}
