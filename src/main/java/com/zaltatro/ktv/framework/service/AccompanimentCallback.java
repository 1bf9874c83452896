package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Buffering of the accompaniment stream. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface AccompanimentCallback extends PlayerBufferListener {
	abstract class Stub extends PlayerBufferListener.Stub implements AccompanimentCallback {
	}
}
