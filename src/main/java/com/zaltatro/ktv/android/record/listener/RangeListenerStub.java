/*
 * Service callback that turns each onInfo(present, total) call into onRangeChanged on a
 * RangeListener, passing both ints through unchanged. The listener is held weakly.
 */
package com.zaltatro.ktv.android.record.listener;

import android.os.RemoteException;

import com.zaltatro.ktv.framework.service.OnInfoListener;

import java.lang.ref.WeakReference;

public class RangeListenerStub extends OnInfoListener.InfoCallback {
    private WeakReference<RangeListener> listenerRef;
    
    public RangeListenerStub(RangeListener rangeListener) {
        listenerRef = new WeakReference<RangeListener>(rangeListener);
    }
    
    @Override
    public void onInfo(int present, int total) throws RemoteException {
        // After the listener is collected, incoming values are dropped without any notification.
        if (listenerRef.get() != null) {
            listenerRef.get().onRangeChanged(present, total);
        }
    }

}
