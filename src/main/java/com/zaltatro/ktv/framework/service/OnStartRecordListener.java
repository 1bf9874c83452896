package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Facade form of RecordStartListener. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface OnStartRecordListener extends RecordStartListener {
	abstract class Stub extends RecordStartListener.Stub implements OnStartRecordListener {
	}
}
