/*
 * Forwards a player error callback, with its code and original code, to a PlayerErrorListener that
 * is held weakly. Once the listener has been cleared, errors are dropped.
 */
package com.zaltatro.ktv.android.record.listener;

import android.os.RemoteException;

import com.zaltatro.ktv.framework.service.OnErrorListener;

import java.lang.ref.WeakReference;

public class ProgressCallbackStub extends OnErrorListener.PlayerErrorCallback {
    private WeakReference<PlayerErrorListener> callbackRef;



	public ProgressCallbackStub(PlayerErrorListener callback) {
        this.callbackRef=new WeakReference<PlayerErrorListener>(callback);
    }

	@Override
    public void onError(int errcode, final int originErrorCode) throws RemoteException {
        if(null!=callbackRef.get()){
            // Both codes are passed through unchanged, in the same order.
            callbackRef.get().onPlayerError(errcode, originErrorCode);
        }
    }
}
