package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a merge task has finished. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface MergeCompletionListener extends IInterface {
	void onMergeCompletion(int result) throws RemoteException;

	abstract class Stub extends Binder implements MergeCompletionListener {
		@Override
		public void onMergeCompletion(int result) throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
