package com.zaltatro.ktv.android.record.listener;

/**
 * Lyric cell and row changes shown by a record or trim page.
 */
public interface RecordUiListener {

	void onLyricCellClicked(int index);

	void onLyricCellChanged(int index);

	void onLyricRowChanged(int row);
}
