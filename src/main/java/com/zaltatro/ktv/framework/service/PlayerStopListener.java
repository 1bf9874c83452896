package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a network player stopped on a recoverable error (code 0) or for another reason. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface PlayerStopListener extends IInterface {
	void onStopped(int reason) throws RemoteException;

	void onPlayStop(int reason) throws RemoteException;

	abstract class Stub extends Binder implements PlayerStopListener {
		@Override
		public void onStopped(int reason) throws RemoteException {
			onPlayStop(reason);
		}

		@Override
		public void onPlayStop(int reason) throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	abstract class Callback extends Stub {
	}
}
