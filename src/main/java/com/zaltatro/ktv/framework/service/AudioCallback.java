package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when live audio starts. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface AudioCallback extends IInterface {
	void onLiveStart() throws RemoteException;

	abstract class Stub extends Binder implements AudioCallback {
		@Override
		public void onLiveStart() throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
