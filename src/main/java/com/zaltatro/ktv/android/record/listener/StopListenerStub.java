/*
 * Service callback that forwards each onAskStop call to a StopListener's method of the same name.
 * It is the only stub here whose incoming and outgoing method names match.
 */
package com.zaltatro.ktv.android.record.listener;

import android.os.RemoteException;

import com.zaltatro.ktv.framework.service.AskStopListener;

import java.lang.ref.WeakReference;

public class StopListenerStub extends AskStopListener.AskStopCallback {
    // Held weakly so the binder callback does not keep the listener alive
    private WeakReference<StopListener> listenerRef;

    public StopListenerStub(StopListener stopListener) {
        listenerRef = new WeakReference<StopListener>(stopListener);
    }

    @Override
    public void onAskStop() throws RemoteException {
        // A cleared reference makes the stop request a silent no-op.
        if (listenerRef.get() != null) {
            listenerRef.get().onAskStop();
        }
    }
}
