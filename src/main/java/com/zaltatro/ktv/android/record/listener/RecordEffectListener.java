package com.zaltatro.ktv.android.record.listener;

/**
 * Progress and result of mixing the voice with the accompaniment and effects.
 */
public interface RecordEffectListener {

	void onMergeProgress(int progress);

	void onMergeCompleted(int ret);
}
