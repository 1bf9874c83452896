package com.zaltatro.ktv.android.common.util;

import com.zaltatro.common.utils.DebugLog;

/**
 * The module's debug log under a tag.
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		DebugLog.log(tag, msg);
	}
}
