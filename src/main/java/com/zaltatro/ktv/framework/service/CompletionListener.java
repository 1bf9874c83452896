package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a player has played its source to the end. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface CompletionListener extends IInterface {
	void onCompletion() throws RemoteException;

	void onComplete() throws RemoteException;

	abstract class Stub extends Binder implements CompletionListener {
		@Override
		public void onCompletion() throws RemoteException {
			onComplete();
		}

		@Override
		public void onComplete() throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	abstract class Callback extends Stub {
	}

	abstract class CompletionCallback extends Stub {
	}
}
