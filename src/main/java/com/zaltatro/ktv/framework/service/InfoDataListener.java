package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Info events with text payload. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface InfoDataListener extends PlayerInfo2Listener {
	abstract class Stub extends PlayerInfo2Listener.Stub implements InfoDataListener {
	}
}
