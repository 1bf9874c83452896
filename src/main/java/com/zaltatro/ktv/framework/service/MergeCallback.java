package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Merge progress as a percentage, and the result (0 = done). Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface MergeCallback extends MergeProgressListener {
	void onProgress(int percent) throws RemoteException;

	void onResult(int result) throws RemoteException;

	abstract class Stub extends MergeProgressListener.Stub implements MergeCallback {
		@Override
		public void onUpdate(int percent) throws RemoteException {
			onProgress(percent);
		}

		@Override
		public void onComplete() throws RemoteException {
			onResult(0);
		}

		@Override
		public void onProgress(int percent) throws RemoteException {
		}

		@Override
		public void onResult(int result) throws RemoteException {
		}
	}

	abstract class ServiceCallback extends Stub {
	}
}
