// Stand-in for the host app's com.zaltatro.android.app.config.ConfigKeys (the host app is not part of this project).
package com.zaltatro.android.app.config;

public class ConfigKeys {
	public static final int KTV_INVITE_CONTACT_ENABLE = 1;
	public static final int KTV_VIDEO_HD_SWITCH = 2;
	public static final int SV_ENTRY_SAMPLE = 3;
}
