package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stop request sent while an effect is configured. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface EffectConfig extends IInterface {
	void askStop() throws RemoteException;

	abstract class Stub extends Binder implements EffectConfig {
		@Override
		public void askStop() throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
