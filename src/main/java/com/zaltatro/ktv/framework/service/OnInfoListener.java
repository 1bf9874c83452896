package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Info events of a player or recorder (what: 1 buffering starts, 0 buffering ends, others engine specific). Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface OnInfoListener extends IInterface {
	void onInfo(int what, int extra) throws RemoteException;

	abstract class Stub extends Binder implements OnInfoListener {
		@Override
		public void onInfo(int what, int extra) throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	abstract class InfoCallback extends Stub {
	}

	abstract class PlayerInfoCallback extends Stub {
	}
}
