package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a player or recorder fails; what is the error kind, extra its detail code. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface OnErrorListener extends IInterface {
	void onError(int what, int extra) throws RemoteException;

	void onPlayError(int what, int extra) throws RemoteException;

	abstract class Stub extends Binder implements OnErrorListener {
		@Override
		public void onError(int what, int extra) throws RemoteException {
			onPlayError(what, extra);
		}

		@Override
		public void onPlayError(int what, int extra) throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	abstract class ErrorCallback extends Stub {
	}

	abstract class PlayerErrorCallback extends Stub {
	}
}
