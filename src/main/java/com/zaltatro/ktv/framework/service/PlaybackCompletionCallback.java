package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Completion of playback. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface PlaybackCompletionCallback extends CompletionListener {
	abstract class Stub extends CompletionListener.Stub implements PlaybackCompletionCallback {
	}
}
