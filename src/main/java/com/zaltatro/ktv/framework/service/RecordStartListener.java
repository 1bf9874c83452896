package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when the recorder has really started recording. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface RecordStartListener extends IInterface {
	void onRecordStart() throws RemoteException;

	void onStartRecord() throws RemoteException;

	abstract class Stub extends Binder implements RecordStartListener {
		@Override
		public void onRecordStart() throws RemoteException {
			onStartRecord();
		}

		@Override
		public void onStartRecord() throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	abstract class RecordStartCallback extends Stub {
	}
}
