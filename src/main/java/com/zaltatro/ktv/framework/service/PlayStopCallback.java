package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Playback stopped. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface PlayStopCallback extends PlayerStopListener {
	abstract class Stub extends PlayerStopListener.Stub implements PlayStopCallback {
	}

	abstract class PlaybackStopCallback extends Stub {
	}
}
