/*
 * Service callback that turns each onError(present, total) call into onPositionChanged on a
 * PositionListener, passing both ints through unchanged. The listener is held weakly.
 */
package com.zaltatro.ktv.android.record.listener;

import android.os.RemoteException;

import com.zaltatro.ktv.framework.service.OnErrorListener;

import java.lang.ref.WeakReference;

public class PositionListenerStub extends OnErrorListener.ErrorCallback {
    private WeakReference<PositionListener> listenerRef;
    
    public PositionListenerStub(PositionListener positionListener) {
        listenerRef = new WeakReference<PositionListener>(positionListener);
    }
    
    @Override
    public void onError(int present, int total) throws RemoteException {
        // When the weak reference has been cleared, the two values are discarded and nothing else
        // happens.
        if (listenerRef.get() != null) {
            listenerRef.get().onPositionChanged(present, total);
        }
    }

}
