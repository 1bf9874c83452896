package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Source prepared. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface PlaybackPreparedCallback extends PreparedListener {
	abstract class Stub extends PreparedListener.Stub implements PlaybackPreparedCallback {
	}
}
