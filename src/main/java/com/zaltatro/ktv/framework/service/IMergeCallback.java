package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a merge task of the given type has finished. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface IMergeCallback extends IInterface {
	void onMergeCompleted(int mergeTaskType) throws RemoteException;

	void onMergeProgress(int progress) throws RemoteException;

	void onMergeFailed(int errorCode) throws RemoteException;

	abstract class Stub extends Binder implements IMergeCallback {
		@Override
		public void onMergeCompleted(int mergeTaskType) throws RemoteException {
		}

		@Override
		public void onMergeProgress(int progress) throws RemoteException {
		}

		@Override
		public void onMergeFailed(int errorCode) throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	abstract class ServiceCallback extends Stub {
	}
}
