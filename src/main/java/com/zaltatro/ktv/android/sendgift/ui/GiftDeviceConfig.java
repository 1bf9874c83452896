package com.zaltatro.ktv.android.sendgift.ui;

/**
 * Whether this device gets the full-quality gift animations (not a low-memory device).
 */
public class GiftDeviceConfig {

	private GiftDeviceConfig() {
	}

	public static boolean isHighEndDevice() {
		return RenderConfig.isHighQuality();
	}
}
