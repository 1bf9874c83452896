package com.zaltatro.ktv.android.sendgift.ui;

/**
 * How gift animations are rendered on this device (see
 * {@link com.zaltatro.ktv.android.sendgift.help.RenderConfig}).
 */
public class RenderConfig {

	private RenderConfig() {
	}

	public static boolean isHighQuality() {
		return com.zaltatro.ktv.android.sendgift.help.RenderConfig.isHighQuality();
	}
}
