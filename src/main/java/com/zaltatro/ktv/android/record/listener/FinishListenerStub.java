/*
 * Service callback that turns each onPrepared call into a call to onFinish on a FinishListener.
 * The listener is held weakly, so this stub does not keep it alive.
 */
package com.zaltatro.ktv.android.record.listener;

import android.os.RemoteException;

import com.zaltatro.ktv.framework.service.PreparedListener;

import java.lang.ref.WeakReference;

public class FinishListenerStub extends PreparedListener.PreparedCallback {
    private WeakReference<FinishListener> listenerRef;
    
    public FinishListenerStub(FinishListener finishListener) {
        listenerRef = new WeakReference<FinishListener>(finishListener);
    }

    @Override
    public void onPrepared() throws RemoteException {
        // If the listener has already been collected, the notification is dropped without error.
        if (listenerRef.get() != null) {
            listenerRef.get().onFinish();
        }
    }
    

}
