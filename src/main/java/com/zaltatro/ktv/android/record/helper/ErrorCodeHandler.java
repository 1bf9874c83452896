package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.android.record.helper2.RecordErrorHelper;
import android.content.Context;

/**
 * Error codes of the record requests that have a message of their own (see
 * {@link RecordErrorHelper}).
 */
public class ErrorCodeHandler {

	/** True when the code was shown to the user. */
	public static boolean handle(Context context, int errorCode) {
		return RecordErrorHelper.showError(context, errorCode);
	}
}
