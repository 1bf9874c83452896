/*
 * Holds one SwipeBackLayoutKtv for one activity: init clears the window backgrounds and creates
 * the layout, and attach must follow init because it uses that layout.
 */
package com.zaltatro.ktv.android.common.slide;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class SwipeBackHelper {
    private Activity activity;
    private SwipeBackLayoutKtv swipeLayout;

    public SwipeBackHelper(Activity activity){
        this.activity = activity;
    }

    public void init() {
        // Color 0 is fully transparent, so what lies beneath the window shows where the content
        // slides away.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeLayout = new SwipeBackLayoutKtv(activity);
    }

    public void attach() {
        swipeLayout.attachToActivity(activity);
    }

    /**
     * Returns null before init has created the layout.
     */
    public View findViewInLayout(int id) {
        return (swipeLayout != null) ? swipeLayout.findViewById(id) : null;
    }

    public SwipeBackLayoutKtv getSwipeBackLayout() {
        return swipeLayout;
    }
}
