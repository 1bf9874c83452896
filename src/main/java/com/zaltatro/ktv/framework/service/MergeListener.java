package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when the merger becomes idle, with its status. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface MergeListener extends IInterface {
	void onMergeIdle(int status) throws RemoteException;

	/** The merged file is written. */
	void onMergeComplete(int status) throws RemoteException;

	/** The merge stopped with the given status. */
	void onMergeFailed(int status) throws RemoteException;

	abstract class Stub extends Binder implements MergeListener {
		@Override
		public void onMergeIdle(int status) throws RemoteException {
		}

		@Override
		public void onMergeComplete(int status) throws RemoteException {
		}

		@Override
		public void onMergeFailed(int status) throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
