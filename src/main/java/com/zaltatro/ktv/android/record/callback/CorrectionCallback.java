package com.zaltatro.ktv.android.record.callback;

/**
 * Told how merging the corrected voice with the accompaniment goes.
 */
public interface CorrectionCallback {

    void onMergeProgress(int progress);

    void onMergeComplete(int accuracy);

    void onMergeFailed(int errorCode);
}
