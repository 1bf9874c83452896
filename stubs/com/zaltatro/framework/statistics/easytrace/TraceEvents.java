// Stand-in for the host app's com.zaltatro.framework.statistics.easytrace.TraceEvents: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.framework.statistics.easytrace;

public class TraceEvents {
	public static final int CONTRIBUTE_BUTTON_SHOW = 1;
	public static final int CONTRIBUTE_BUTTON_CLICK = 2;
	public static com.zaltatro.framework.statistics.easytrace.TraceItem VIDEO_PREPARED = null;
	public static com.zaltatro.framework.statistics.easytrace.TraceItem VIDEO_PLAY_TIME = null;
	public static final int KTV_MY_CONTRIBUTE_SING_CLICK = 3;
	public static final int KTV_CONTRIBUTE_ENTRY_SHOW = 4;
	public static final int KTV_CONTRIBUTE_UPGRADE_CLICK = 5;
	public static final int KTV_CONTRIBUTE_SELECT_OPUS_CLICK = 6;
}
