package com.zaltatro.ktv.report;

import android.content.Context;

import com.zaltatro.ktv.android.common.helper.KtvLog;

/**
 * Error reports of uploads and requests (type, code, message, url), kept in the module log (see
 * {@link KtvLog#report}); nothing is sent.
 */
public class ErrorReporter {
	protected ErrorReporter() {
	}

	public static void report(Context context, int type, int code, String msg, String extra) {
		KtvLog.report(context, type, code, msg, extra);
	}

	public static void reportError(Context context, int type, int code, String msg, String extra) {
		report(context, type, code, msg, extra);
	}

	public static void write(Context context, int type, int code, String msg, String extra) {
		report(context, type, code, msg, extra);
	}
}
