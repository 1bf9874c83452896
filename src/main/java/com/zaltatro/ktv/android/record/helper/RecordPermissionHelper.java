package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * After the recorder failed to open the microphone: on phones whose system blocks it, tells the
 * user how to allow recording (see the helper2 version, which shows the dialog).
 */
public class RecordPermissionHelper {

    private final Context context;
    private final KtvBaseFragment fragment;

    public RecordPermissionHelper(Context context, KtvBaseFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * @return whether a tip was shown (the page then waits for the user)
     */
    public boolean showPermissionTipsIfNeeded() {
        if (!(context instanceof Activity)) {
            return false;
        }
        return new com.zaltatro.ktv.android.record.helper2.RecordPermissionHelper((Activity) context, fragment).showPermissionTip();
    }
}
