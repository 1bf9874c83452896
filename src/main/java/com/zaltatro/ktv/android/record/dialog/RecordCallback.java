package com.zaltatro.ktv.android.record.dialog;

import android.view.View;

import com.zaltatro.ktv.android.record.helper2.EarReturnController;

/**
 * What the record page offers to its menu dialogs: the views to blur behind them, the ear-back
 * controller and the record actions a menu entry can trigger.
 */
public interface RecordCallback {

	View getCoverView();

	View getBlurTarget();

	int getLyricColor();

	EarReturnController getEarReturnController();

	void onRecordReset();

	void pauseRecording();

	void onShow();

	void onCancel();
}
