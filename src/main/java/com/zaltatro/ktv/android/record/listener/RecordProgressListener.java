package com.zaltatro.ktv.android.record.listener;

/**
 * Play position and seek range of a record or trim page.
 */
public interface RecordProgressListener {

	void onPlayerProgress(int pos, int max);

	void onSeekRangeChanged(int min, int max);
}
