package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Facade form of PlayerBufferListener. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface OnPlayerBufferListener extends PlayerBufferListener {
	void onBufferUpdate(int percent) throws RemoteException;

	abstract class Stub extends PlayerBufferListener.Stub implements OnPlayerBufferListener {
		@Override
		public void onBufferProgress(int percent) throws RemoteException {
			onBufferUpdate(percent);
		}

		@Override
		public void onBufferUpdate(int percent) throws RemoteException {
		}
	}

	abstract class PlayerBufferCallback extends Stub {
	}
}
