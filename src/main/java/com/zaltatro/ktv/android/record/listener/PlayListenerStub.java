/*
 * Service callback that turns each onCompletion call into a call to onPlay on a PlayListener. The
 * listener is held weakly, so this stub does not keep it alive.
 */
package com.zaltatro.ktv.android.record.listener;

import android.os.RemoteException;

import com.zaltatro.ktv.framework.service.CompletionListener;

import java.lang.ref.WeakReference;

public class PlayListenerStub extends CompletionListener.CompletionCallback {
    private WeakReference<PlayListener> listenerRef;
    
    public PlayListenerStub(PlayListener playListener) {
        listenerRef = new WeakReference<PlayListener>(playListener);
    }
    
    @Override
    public void onCompletion() throws RemoteException {
        // A collected listener means the completion event is silently discarded.
        if (listenerRef.get() != null) {
            listenerRef.get().onPlay();
        }
    }
}
