package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Facade form of PlayerInfo2Listener. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface OnPlayerInfo2Listener extends PlayerInfo2Listener {
	abstract class Stub extends PlayerInfo2Listener.Stub implements OnPlayerInfo2Listener {
	}
}
