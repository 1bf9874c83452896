/*
 * Handles the dialog outcomes with the same steps as RecordPlayEvaluateListenerA. It stores the
 * current time, and for a positive or negative answer it also adds the song's best hash to the
 * stored set and submits 1 or 0 for the song id. The only difference is the last step, which calls
 * afterExitEvaluate instead of afterEvaluate.
 */
package com.zaltatro.ktv.android.record.activity;

import com.zaltatro.ktv.android.record.dialog.EvaluateDialog;
import com.zaltatro.ktv.framework.common.utils.KtvPreferences;

class RecordPlayEvaluateListenerB implements EvaluateDialog.EvaluateListener {

    RecordPlayEvaluateListenerB(RecordPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick() {
        KtvPreferences.saveValue("keyRecordAccompanyCommitTime",
                System.currentTimeMillis());

        if (fragment.songInfo != null)
            KtvPreferences.saveToSet("keyRecordAccompanyCommitHashSet",
                    fragment.songInfo.getBestHash(), 15);

        if (fragment.songInfo != null)
            fragment.submitAccompanyEvaluate(fragment.songInfo.getSongId(), 1);
        // Runs even when songInfo is null, so the fragment continues past the dialog whether or
        // not a score was sent.
        fragment.afterExitEvaluate();
    }

    @Override
    public void onNegativeClick() {
        KtvPreferences.saveValue("keyRecordAccompanyCommitTime",
                System.currentTimeMillis());

        if (fragment.songInfo != null)
            KtvPreferences.saveToSet("keyRecordAccompanyCommitHashSet",
                    fragment.songInfo.getBestHash(), 15);

        if (fragment.songInfo != null)
            fragment.submitAccompanyEvaluate(fragment.songInfo.getSongId(), 0);
        fragment.afterExitEvaluate();
    }

    @Override
    public void onCancel() {
        KtvPreferences.saveValue("keyRecordAccompanyCommitTime",
                System.currentTimeMillis());
        fragment.afterExitEvaluate();
    }

    final RecordPlayFragment fragment;
}
