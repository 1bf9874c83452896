package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Facade form of PlayerStopListener. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface OnPlayerStopListener extends PlayerStopListener {
	abstract class Stub extends PlayerStopListener.Stub implements OnPlayerStopListener {
	}

	abstract class PlayerStopCallback extends Stub {
	}
}
