package com.zaltatro.ktv.android.sendgift.ui;

import android.app.ActivityManager;
import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * How gift animations are rendered on this device: full quality unless the device reports itself
 * as low on memory.
 */
public class RenderConfig {

	private RenderConfig() {
	}

	static boolean isLowRamDevice() {
		Context context = KGCommonApplication.getContext();
		ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am != null && am.isLowRamDevice();
	}

	public static boolean isHighQuality() {
		return !isLowRamDevice();
	}
}
