/*
 * Resumes playback after a call has ended, clears the listener's pausedByCall so a later idle
 * event does not resume again, and refreshes the dialog's buttons.
 */
package com.zaltatro.ktv.android.findfriend.invite;

import com.zaltatro.ktv.framework.service.KtvPlayerManager3;

class ResumeAfterCallRunnable implements Runnable {
    final CallStateListener listener;

    ResumeAfterCallRunnable(CallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        KtvPlayerManager3.getInstance().start();
        listener.pausedByCall = false;
        listener.dialog.refreshPlayState();
    }
}
