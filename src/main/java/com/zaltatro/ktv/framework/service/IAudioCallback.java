package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Progress and result of an audio task (result 0 = success). Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface IAudioCallback extends IInterface {
	void onProgress(int percent) throws RemoteException;

	void onComplete(int result) throws RemoteException;

	abstract class Stub extends Binder implements IAudioCallback {
		@Override
		public void onProgress(int percent) throws RemoteException {
		}

		@Override
		public void onComplete(int result) throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
