package com.zaltatro.ktv.android.record.dialog;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * The record page as its dialogs and helpers see it: the song being recorded, whether it is a
 * chorus recording, who sings, its record controls, and resuming a paused take.
 */
public interface RecordHost {

	SongInfo getSongInfo();

	boolean isChorusMode();

	/** Who sings in the current take (chorus part). */
	int getSingType();

	/** The view that holds the record controls. */
	android.view.View getRecordView();

	/** Resumes recording when it is paused. */
	void resumeIfPaused();
}
