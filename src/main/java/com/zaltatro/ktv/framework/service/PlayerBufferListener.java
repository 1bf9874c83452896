/*
 * Carries a player's buffering events across a binder under two sets of names. Stub forwards each
 * onBuffering* call to its partner (onBufferNotEnoughPause, onBufferEnoughStart,
 * onBufferProgress), where every method is an empty default, so a subclass overrides only what it
 * uses; asBinder returns the stub itself.
 */
package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Buffering state of a network player. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface PlayerBufferListener extends IInterface {
	void onBufferingStart() throws RemoteException;

	void onBufferingEnd() throws RemoteException;

	void onBufferingUpdate(int percent) throws RemoteException;

	void onBufferNotEnoughPause() throws RemoteException;

	void onBufferEnoughStart() throws RemoteException;

	void onBufferProgress(int percent) throws RemoteException;

	abstract class Stub extends Binder implements PlayerBufferListener {
		@Override
		public void onBufferingStart() throws RemoteException {
			// If a subclass overrides onBufferingStart itself, this forwarding no longer runs and
			// its onBufferNotEnoughPause is no longer called.
			onBufferNotEnoughPause();
		}

		@Override
		public void onBufferingEnd() throws RemoteException {
			onBufferEnoughStart();
		}

		@Override
		public void onBufferingUpdate(int percent) throws RemoteException {
			onBufferProgress(percent);
		}

		@Override
		public void onBufferNotEnoughPause() throws RemoteException {
		}

		@Override
		public void onBufferEnoughStart() throws RemoteException {
		}

		@Override
		public void onBufferProgress(int percent) throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	abstract class Callback extends Stub {
	}

	/** Buffering start and end under the names the live room uses. */
	abstract class PlayerBufferCallback extends Stub {
		@Override
		public void onBufferingStart() throws RemoteException {
			// Subclasses of this class never reach onBufferNotEnoughPause or onBufferEnoughStart
			// through start and end, but progress still goes to onBufferProgress.
			onBufferStart();
		}

		@Override
		public void onBufferingEnd() throws RemoteException {
			onBufferEnd();
		}

		public void onBufferStart() throws RemoteException {
		}

		public void onBufferEnd() throws RemoteException {
		}
	}
}
