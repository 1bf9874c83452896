package com.zaltatro.ktv.android.common.helper;

import android.content.Context;

import com.zaltatro.ktv.android.common.log.ErrorReporter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * Reports a failed protocol request (kind, url, error code, exception) to the module log.
 */
public class ProtocolErrorReporter {

	private ProtocolErrorReporter() {
	}

	public static void report(Context context, int factoryId, String url, ProtocolError error, int errorCode, Exception e, String description) {
		ErrorReporter.reportError(context, factoryId, url, error, errorCode, e, description);
	}
}
