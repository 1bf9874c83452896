/*
 * Service callback that turns each onRecordStart call into a call to onError on an ErrorListener.
 * The listener is held through a weak reference, so this stub does not keep it alive.
 */
package com.zaltatro.ktv.android.record.listener;

import android.os.RemoteException;

import com.zaltatro.ktv.framework.service.RecordStartListener;

import java.lang.ref.WeakReference;

public class ErrorListenerStub extends RecordStartListener.RecordStartCallback {
    private WeakReference<ErrorListener> listenerRef;
    
    public ErrorListenerStub(ErrorListener errorListener) {
        listenerRef = new WeakReference<ErrorListener>(errorListener);
    }

    @Override
    public void onRecordStart() throws RemoteException {
        // Once the listener has been garbage-collected, the call is silently dropped and no
        // listener is told.
        if (listenerRef.get() != null) {
            listenerRef.get().onError();
        }
    }
    


}
