package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Progress of merging recorded segments. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface MergeProgressListener extends IInterface {
	void onUpdate(int percent) throws RemoteException;

	void onComplete() throws RemoteException;

	abstract class Stub extends Binder implements MergeProgressListener {
		@Override
		public void onUpdate(int percent) throws RemoteException {
		}

		@Override
		public void onComplete() throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
