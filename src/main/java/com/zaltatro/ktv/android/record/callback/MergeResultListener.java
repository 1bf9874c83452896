package com.zaltatro.ktv.android.record.callback;

import java.lang.ref.WeakReference;

/**
 * Service-side adapter that forwards the merge results to a {@link CorrectionCallback}, held weakly.
 */
public class MergeResultListener implements CorrectionCallback {
    private final WeakReference<CorrectionCallback> callbackRef;

    public MergeResultListener(CorrectionCallback callback) {
        callbackRef = new WeakReference<CorrectionCallback>(callback);
    }

    @Override
    public void onMergeProgress(int progress) {
        CorrectionCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onMergeProgress(progress);
        }
    }

    @Override
    public void onMergeComplete(int accuracy) {
        CorrectionCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onMergeComplete(accuracy);
        }
    }

    @Override
    public void onMergeFailed(int errorCode) {
        CorrectionCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onMergeFailed(errorCode);
        }
    }
}
