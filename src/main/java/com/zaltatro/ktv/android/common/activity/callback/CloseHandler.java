package com.zaltatro.ktv.android.common.activity.callback;

import android.view.View;

/**
 * Told when the close button of a banner or title is tapped.
 */
public interface CloseHandler {
    void onClose(View v);
}
