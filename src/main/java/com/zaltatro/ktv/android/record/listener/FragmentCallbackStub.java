/*
 * Forwards a player's ask-to-stop callback to a PlayerStopListener that is held weakly. If the
 * listener has been cleared, the call is dropped.
 */
package com.zaltatro.ktv.android.record.listener;

import android.os.RemoteException;

import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;

import java.lang.ref.WeakReference;

public class FragmentCallbackStub extends PlayControlProtocolListener.PlayerAskStopCallback {

    private WeakReference<PlayerStopListener> callbackRef;


    public FragmentCallbackStub(PlayerStopListener fragmentCallback) {
        callbackRef = new WeakReference<PlayerStopListener>(fragmentCallback);
    }


    @Override
    public void onAskStop() throws RemoteException {
        if (null != callbackRef.get()) {
            // Reached only while the listener is still referenced; onPlayerAskStop then runs on
            // whatever thread delivers onAskStop.
            callbackRef.get().onPlayerAskStop();
        }
    }
}
