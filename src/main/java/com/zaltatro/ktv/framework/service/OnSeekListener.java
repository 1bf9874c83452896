package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a player has moved to a new position. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface OnSeekListener extends IInterface {
	void onSeek() throws RemoteException;

	abstract class Stub extends Binder implements OnSeekListener {
		@Override
		public void onSeek() throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
