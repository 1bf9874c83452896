package com.zaltatro.ktv.android.record.listener;

/**
 * Told how the tone correction of the sung voice goes.
 */
public interface TrimCallback {

    void onTrimProgress(int progress);

    void onTrimSuccess(int score);

    void onTrimFailed(int errorCode);
}
