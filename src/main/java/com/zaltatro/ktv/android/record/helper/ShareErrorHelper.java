package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.android.record.helper2.RecordErrorHelper;
import android.content.Context;

/**
 * Upload error codes that have a message of their own (see {@link RecordErrorHelper}).
 */
public class ShareErrorHelper {

	/** True when the code was shown to the user. */
	public static boolean handleError(Context context, int errorCode) {
		return RecordErrorHelper.showError(context, errorCode);
	}
}
