/*
 * Handles the three outcomes of the accompaniment evaluation dialog for a RecordPlayFragment,
 * reading its songInfo field and calling its methods directly. Each outcome first stores the
 * current time under the commit-time key. A positive or negative answer then adds the song's best
 * hash to a stored set and submits a score of 1 or 0 for its id. Every path ends with
 * afterEvaluate.
 */
package com.zaltatro.ktv.android.record.activity;

import com.zaltatro.ktv.android.record.dialog.EvaluateDialog;
import com.zaltatro.ktv.framework.common.utils.KtvPreferences;

class RecordPlayEvaluateListenerA implements EvaluateDialog.EvaluateListener {

    RecordPlayEvaluateListenerA(RecordPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick() {
        KtvPreferences.saveValue("keyRecordAccompanyCommitTime",
                System.currentTimeMillis());

        // When songInfo is null, neither the hash nor the score is saved, but the time is still
        // stored and afterEvaluate still runs.
        if (fragment.songInfo != null)
            KtvPreferences.saveToSet("keyRecordAccompanyCommitHashSet",
                    fragment.songInfo.getBestHash(), 15);

        if (fragment.songInfo != null)
            fragment.submitAccompanyEvaluate(fragment.songInfo.getSongId(), 1);

        fragment.afterEvaluate();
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

        fragment.afterEvaluate();
    }

    @Override
    public void onCancel() {
        KtvPreferences.saveValue("keyRecordAccompanyCommitTime",
                System.currentTimeMillis());
        fragment.afterEvaluate();
    }


    final RecordPlayFragment fragment;
}
