package com.zaltatro.ktv.android.pk;

import android.view.View;

/**
 * The bottom panel of the PK page: whether it is expanded and whether a stage is animating it.
 */
public class PkPanelController {

    private final View panelView;
    private boolean expanded;
    private boolean animating;

    public PkPanelController(View panelView) {
        this.panelView = panelView;
    }

    public View getPanelView() {
        return panelView;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (panelView != null) {
            panelView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }
}
