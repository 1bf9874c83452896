package com.zaltatro.ktv.android.common.activity.callback;

import android.view.View;

/**
 * Told when a view of a title bar is tapped.
 */
public interface ViewClickCallback {
    void onViewClick(View v);
}
