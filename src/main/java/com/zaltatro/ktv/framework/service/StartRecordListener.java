package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Recording started. Callers extend {@link Stub} (or one of its other names) and override what they need.
 */
public interface StartRecordListener extends RecordStartListener {
	abstract class Stub extends RecordStartListener.Stub implements StartRecordListener {
	}
}
