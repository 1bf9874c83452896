package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Stop request of the engine. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface PlaybackStateListener extends AskStopListener {
	abstract class Stub extends AskStopListener.Stub implements PlaybackStateListener {
	}

	abstract class AskStopCallback extends Stub {
	}
}
