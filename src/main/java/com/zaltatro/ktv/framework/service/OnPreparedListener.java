package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Facade form of PreparedListener. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface OnPreparedListener extends PreparedListener {
	abstract class Stub extends PreparedListener.Stub implements OnPreparedListener {
	}

	abstract class PlayerPreparedCallback extends Stub {
	}
}
