package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Facade form of CompletionListener. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface OnCompletionListener extends CompletionListener {
	abstract class Stub extends CompletionListener.Stub implements OnCompletionListener {
	}

	abstract class PlayerCompletionCallback extends Stub {
	}
}
