package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a player has prepared its source. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface PreparedListener extends IInterface {
	void onPrepared() throws RemoteException;

	abstract class Stub extends Binder implements PreparedListener {
		@Override
		public void onPrepared() throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	abstract class PreparedCallback extends Stub {
	}
}
