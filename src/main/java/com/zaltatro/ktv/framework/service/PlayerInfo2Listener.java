package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Info events that carry a text payload. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface PlayerInfo2Listener extends IInterface {
	void onInfo(int what, int extra, String data) throws RemoteException;

	abstract class Stub extends Binder implements PlayerInfo2Listener {
		@Override
		public void onInfo(int what, int extra, String data) throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	abstract class PlayerInfo extends Stub {
	}

	abstract class PlayerInfo2Callback extends Stub {
	}
}
