/*
 * Applies one visibility or enabled state to several views at once, skipping null entries so
 * callers can pass views that may not exist.
 */
package com.zaltatro.ktv.android.record.helper;

import android.view.View;

/**
 * Shows and hides groups of the record page's views together.
 */
public class RecordViewHelper {

    public void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public void setEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }
}
