package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a player (re)starts playing, e.g. after buffering. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface OnStartListener extends IInterface {
	void onStart() throws RemoteException;

	abstract class Stub extends Binder implements OnStartListener {
		@Override
		public void onStart() throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
