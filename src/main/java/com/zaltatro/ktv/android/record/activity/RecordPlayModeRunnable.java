package com.zaltatro.ktv.android.record.activity;

import com.zaltatro.ktv.android.record.entity.RecordMode;

/**
 * Starts the step that matches the fragment's record mode.
 */
class RecordPlayModeRunnable implements Runnable {

    RecordPlayModeRunnable(RecordPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.recordMode == RecordMode.MATCH.getValue()) {
            fragment.startMatch();
        } else if (fragment.recordMode == RecordMode.AUDITIONS.getValue()) {
            // 试听模式不处理
        } else {
            // Normal recording starts only once the fragment reports it is ready.
            if (fragment.isRecordReady())
                fragment.startRecord();
        }
    }


    final RecordPlayFragment fragment;
}
