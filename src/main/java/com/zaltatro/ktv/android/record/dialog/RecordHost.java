package com.zaltatro.ktv.android.record.dialog;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * The record page as its dialogs and helpers see it: the song being recorded and whether it is a
 * chorus recording.
 */
public interface RecordHost {

	SongInfo getSongInfo();

	boolean isChorusMode();
}
