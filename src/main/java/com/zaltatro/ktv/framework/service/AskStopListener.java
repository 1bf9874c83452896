package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when the engine asks the page to stop (another user of the audio device took over). Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface AskStopListener extends IInterface {
	void onAskStop() throws RemoteException;

	void onPlayStop() throws RemoteException;

	abstract class Stub extends Binder implements AskStopListener {
		@Override
		public void onAskStop() throws RemoteException {
			onPlayStop();
		}

		@Override
		public void onPlayStop() throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	abstract class Callback extends Stub {
	}

	abstract class AskStopCallback extends Stub {
	}
}
