package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Play control protocol: the engine is ready, or asks to stop. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface PlayControlProtocolListener extends AskStopListener {
	void onReady() throws RemoteException;

	abstract class Stub extends AskStopListener.Stub implements PlayControlProtocolListener {
		@Override
		public void onReady() throws RemoteException {
		}
	}

	abstract class PlayerAskStopCallback extends Stub {
	}
}
