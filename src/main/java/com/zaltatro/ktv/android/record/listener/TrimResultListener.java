package com.zaltatro.ktv.android.record.listener;

import java.lang.ref.WeakReference;

/**
 * Service-side adapter that forwards the correction results to a {@link TrimCallback}, held weakly.
 */
public class TrimResultListener implements TrimCallback {
    private final WeakReference<TrimCallback> callbackRef;

    public TrimResultListener(TrimCallback callback) {
        callbackRef = new WeakReference<TrimCallback>(callback);
    }

    @Override
    public void onTrimProgress(int progress) {
        TrimCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onTrimProgress(progress);
        }
    }

    @Override
    public void onTrimSuccess(int score) {
        TrimCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onTrimSuccess(score);
        }
    }

    @Override
    public void onTrimFailed(int errorCode) {
        TrimCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onTrimFailed(errorCode);
        }
    }
}
