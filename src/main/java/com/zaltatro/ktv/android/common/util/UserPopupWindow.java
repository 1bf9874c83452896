package com.zaltatro.ktv.android.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread after the pop-up that a link closes has gone.
 */
public class UserPopupWindow {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void postDelayed(Runnable r, long delayMillis) {
		if (r != null) {
			sHandler.postDelayed(r, delayMillis);
		}
	}

}
