/*
 * A Runnable that branches on the fragment's recordMode when run. In match mode it checks the
 * match state, and in audition mode it does nothing. In any other mode it saves the recording and
 * shares it only if saveRecording returned true.
 */
package com.zaltatro.ktv.android.record.activity;

import com.zaltatro.ktv.android.record.entity.RecordMode;

class RecordPlayModeRunnable implements Runnable {

    RecordPlayModeRunnable(RecordPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.recordMode == RecordMode.MATCH.getValue()) {
            fragment.checkMatchState();
        } else if (fragment.recordMode == RecordMode.AUDITIONS.getValue()) {
            // 试听模式不处理
        } else {
            // Other modes save the take and share it once it is saved.
            if (fragment.saveRecording())
                fragment.shareRecording();
        }
    }


    final RecordPlayFragment fragment;
}
