/*
 * Pauses the shared KtvPlayerManager3 when a call starts ringing, but only if its play state was
 * 5. When the line returns to idle, it posts a ResumeAfterCallRunnable to the dialog's handler one
 * second later. pausedByCall carries that decision from ringing to idle.
 */
package com.zaltatro.ktv.android.findfriend.invite;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zaltatro.ktv.framework.service.KtvPlayerManager3;

class CallStateListener extends PhoneStateListener {
    final InviteFriendDialog dialog;

    // 来电时是否因此暂停了播放
    boolean pausedByCall = false;

    CallStateListener(InviteFriendDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: // 电话空闲
                if (pausedByCall) {
                    dialog.handler.postDelayed(new ResumeAfterCallRunnable(this), 1000);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING: // 来电
                // Each ringing event recomputes the flag, so any state other than 5 leaves it
                // false, and the later idle event then does nothing.
                pausedByCall = KtvPlayerManager3.getInstance().getPlayState() == 5;
                if (pausedByCall) {
                    KtvPlayerManager3.getInstance().pause();
                }
                dialog.refreshPlayState();
                break;
        }
    }
}
