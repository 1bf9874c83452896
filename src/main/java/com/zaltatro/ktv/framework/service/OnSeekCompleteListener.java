package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a seek on a player has finished. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface OnSeekCompleteListener extends IInterface {
	void onSeekComplete() throws RemoteException;

	abstract class Stub extends Binder implements OnSeekCompleteListener {
		@Override
		public void onSeekComplete() throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
