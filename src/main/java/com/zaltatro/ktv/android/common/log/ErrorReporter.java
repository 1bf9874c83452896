package com.zaltatro.ktv.android.common.log;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.common.helper.KtvLog;

/**
 * Failures of upload requests (kind, url, error code, exception), kept in the module log; nothing
 * is sent.
 */
public class ErrorReporter {

	private ErrorReporter() {
	}

	public static void reportError(Context context, int apmKey, String url, ProtocolError error, int errorCode, Exception e, String source) {
		String message = (error == null ? "" : error.name()) + " " + url + (e == null ? "" : " " + e);
		KtvLog.report(context, apmKey, errorCode, message, source);
	}
}
