package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Playback errors. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface ErrorCallback extends OnErrorListener {
	abstract class Stub extends OnErrorListener.Stub implements com.zaltatro.ktv.framework.service.ErrorCallback {
	}
}
