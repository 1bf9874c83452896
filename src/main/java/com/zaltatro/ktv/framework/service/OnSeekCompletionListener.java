package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Facade form of OnSeekCompleteListener. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface OnSeekCompletionListener extends OnSeekCompleteListener {
	abstract class Stub extends OnSeekCompleteListener.Stub implements OnSeekCompletionListener {
	}
}
