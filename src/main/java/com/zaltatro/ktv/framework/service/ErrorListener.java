package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Player errors. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface ErrorListener extends OnErrorListener {
	void onPlayerError(int what, int extra) throws RemoteException;

	abstract class Stub extends OnErrorListener.Stub implements ErrorListener {
		@Override
		public void onPlayError(int what, int extra) throws RemoteException {
			onPlayerError(what, extra);
		}

		@Override
		public void onPlayerError(int what, int extra) throws RemoteException {
		}
	}
}
