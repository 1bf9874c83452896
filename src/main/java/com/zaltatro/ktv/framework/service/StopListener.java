package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when the engine stopped. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface StopListener extends IInterface {
	void onStop() throws RemoteException;

	abstract class Stub extends Binder implements StopListener {
		@Override
		public void onStop() throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
