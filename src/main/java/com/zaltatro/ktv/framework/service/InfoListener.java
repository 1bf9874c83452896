package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Player info; onProgress gets the same two values. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface InfoListener extends OnInfoListener {
	void onProgress(int what, int extra) throws RemoteException;

	abstract class Stub extends OnInfoListener.Stub implements InfoListener {
		@Override
		public void onInfo(int what, int extra) throws RemoteException {
			onProgress(what, extra);
		}

		@Override
		public void onProgress(int what, int extra) throws RemoteException {
		}
	}
}
